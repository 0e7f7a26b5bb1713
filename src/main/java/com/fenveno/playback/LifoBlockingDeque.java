/*
 * Turns a blocking deque into a last-in, first-out queue: add, both offer forms and put insert at
 * the head, and since take and poll also remove from the head, the newest element comes out first.
 */
package com.fenveno.playback;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class LifoBlockingDeque<E> extends LinkedBlockingDeque<E> {

    private static final long serialVersionUID = -4854985351588039351L;

    @Override
    public boolean offer(E e) {
        return super.offerFirst(e);
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
        return super.offerFirst(e, timeout, unit);
    }

    @Override
    public boolean add(E e) {
        return super.offerFirst(e);
    }

    @Override
    public void put(E e) throws InterruptedException {
        super.putFirst(e);
    }

}
