/*
 * Runs a two-page geotagging consent screen: a PREFACE page that shows whether geotagging is
 * accepted, and a CLAUSE page with terms in which rules 4 and 5 sit in scroll views that must be
 * read before accepting. The GPS and acceptance flags come from the host activity through
 * IRequest_ActivityToDo in onStart, and changes go back through updateGeotaggingEnableSetting.
 * Calls follow the fragment lifecycle: onAttach stores the callback and tablet flag, onCreateView
 * inflates and wires the views, onStart reads the state, and onResume lays out the screen and
 * shows PREFACE. Opening CLAUSE locks portrait and saves the prior orientation, which leaving the
 * page or destroying the fragment restores. The two read flags are shared by the scroll listener,
 * the one-shot layout listeners and the button-state code.
 */
package com.fenveno.pixproapp_common_liveview.frg_slidemenu;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.pixproapp_common_liveview.AofLvConstants;
import com.fenveno.pixproapp_common_liveview.IRequest_ActivityToDo;
import com.fenveno.pixproapp_common_liveview.IRequest_FragmentToDo;

import java.util.Locale;
import java.util.Objects;

public class AoFrg_GeoAnnounce extends Fragment implements IRequest_FragmentToDo, View.OnClickListener{
    /**
     * Built per instance from the runtime class name in square brackets, so each log line shows
     * which fragment wrote it.
     */
    private final String LOG_TAG = String.format("[%s]", this.getClass().getSimpleName());

    /**
     * Set only on the CLAUSE page: by scrolling rule 4 to its end, by its content fitting without
     * scrolling, or by geotagging being accepted already. Together with the rule 5 flag it must be
     * true before checkClauseOKBtnStatus enables YES.
     */
    private boolean mIsRules4Agreed = false;										// 同意スクロール同意フラグ
    private boolean mIsRules5Agreed = false;										// 同意スクロール同意フラグ
    /**
     * Filled in getCurrentState from the host bundle. While false, showing PREFACE or tapping the
     * switch opens the location-settings dialog instead of the terms.
     */
    private boolean mGPSEnable = false;												// GPS利用可否フラグ
    /**
     * Mirrors the stored acceptance. It changes only in getCurrentState and
     * updateGeotaggingEnableSetting, and it decides the YES/NO captions and whether both rules
     * start as already read.
     */
    private boolean mGeotaggingEnable = false;										// Geotagging利用可否フラグ

    /**
     * Stays -1 until setPortOrientation saves the activity's requested orientation. It is restored
     * by onResume on CLAUSE, by the NO and YES clicks and by onDestroy. Restoring -1 sets
     * ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED.
     */
    private int mOrgOrientation = -1;												// 進入画面の安定状態
    /**
     * Written only by changeGeotagginPage. The scroll listener acts only while this is CLAUSE, and
     * onConfigurationChanged adjusts margins only while it is PREFACE.
     */
    private GEO_PAGE mCurGeoPage = GEO_PAGE.PREFACE;								// 現状画面

    private Button	      mbtnPrefaceWatchDetail = null;							// PREFACE Page: 利用規約を表示 リンクボタン
    private ImageButton   mibAgree               = null;							// PREFACE Page: 同意ボタン
    private NestedScrollView mnsvRules4 = null;										// CLAUSE Page: Rules No.4 ScrollView
    private NestedScrollView mnsvRules5 = null;										// CLAUSE Page: Rules No.5 ScrollView

    /**
     * Checks both rule scroll views on every scroll in the view tree and latches each read flag to
     * true once its content bottom is reached. It never sets a flag back to false.
     */
    @SuppressLint("NewApi")
    private final ViewTreeObserver.OnScrollChangedListener mvtoScrollListener = () -> {
        View view = mnsvRules4.getChildAt(0);                                                   // 子 View を取得

        // scroll view の高さ - (bottom - 開始位置)
        final int diff = view.getBottom() - (mnsvRules4.getHeight() + mnsvRules4.getScrollY()); // 差分取得
        // Worked example: child bottom 1200, viewport height 400 and scrollY 800 give diff 0, so
        // the end is reached. With scrollY 700, diff is 100 and the rule stays unread.
        if (!mIsRules4Agreed && diff <= 0 ){
            mIsRules4Agreed = true;
            setClauseReadStatus(true, R.id.ivRules_4, R.id.tvRules_4Hint);
        }

        // Rule 5 is checked on its own, so one scroll event can mark either rule, both or neither.
        view = mnsvRules5.getChildAt(0);                                                        // 子 View を取得

        // scroll view の高さ - (bottom - 開始位置)
        final int differ = view.getBottom() - (mnsvRules5.getHeight() + mnsvRules5.getScrollY());// 差分取得
        if (!mIsRules5Agreed && differ <= 0 ){
            mIsRules5Agreed = true;
            setClauseReadStatus(true, R.id.ivRules_5, R.id.tvRules_5Hint);
        }
    };
    /**
     * Created once in prepareUIObjs and shared by both scroll views. Rebuilt views reuse the same
     * instance, which tells the two views apart by id.
     */
    private View.OnScrollChangeListener mvScrollListener = null;					// ScrollView Listener

    /**
     * Positive button of the GPS dialog: it opens the system location settings. onStart reads the
     * GPS state again when the fragment is started afterwards.
     */
    private DialogInterface.OnClickListener toActionGPS = (dialog, which)-> startActivity(new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ));

    /**
     * Negative button: it closes the dialog through toDismissDialog, which also clears myDialog.
     */
    private DialogInterface.OnClickListener toDismissDlg = (dialog, which)-> toDismissDialog();

    /**
     * Set in onAttach by casting the context. A host that does not implement the interface fails
     * there with ClassCastException.
     */
    IRequest_ActivityToDo mCallback = null;

    /**
     * Read from a boolean resource in onAttach. When true, phone margin changes are skipped and
     * the title back button is shown on PREFACE.
     */
    protected boolean isTablet = false;

    /**
     * Holds at most one open dialog, because toShowTwoBtnDialog dismisses the previous one before
     * creating a new one.
     */
    Dialog myDialog = null;

    /* ***************
     * ↓ 自分用定義群 ↓
     * *************** */
    // 表示ページ
    enum GEO_PAGE {
         /**
          * PREFACE is the start page and the one onResume always returns to. CLAUSE is the terms
          * page and is locked to portrait.
          */
         PREFACE
        ,CLAUSE
    }


    /**
     * 現方向に応じて、レイアウトを調整する
     * @param curOrientation : 現向き
     */
    private void adjustLayout(int curOrientation){
        // ★ スマホの場合のみ、UI配置を調整する(タブレットの場合は調整しない)
        if (!isTablet){
            // Tablets keep their layout margins as they are. Phones get orientation-specific
            // margins on the preface container.
            adjustPhoneUIStyle(curOrientation);
        }
    }

    /**
     * PhoneUIスタイル調整
     * @param curOrientation : 現向き
     */
    private void adjustPhoneUIStyle(int curOrientation) {
        final Resources mRes = getResources();
        RelativeLayout.LayoutParams rlp;
        // 横向きの場合
        if (curOrientation == ORIENTATION_LANDSCAPE) {
            // Landscape margins are tab_032 on both sides, tab_012 at the top and tab_008 at the
            // bottom. The cast assumes the container's parent is a RelativeLayout, and
            // requireNonNull throws if the fragment is detached.
            rlp = (RelativeLayout.LayoutParams) Objects.requireNonNull(getActivity()).findViewById(R.id.svPreface_Container).getLayoutParams();
            rlp.setMargins(
                     mRes.getDimensionPixelSize(R.dimen.tab_032)         //Left
                    ,mRes.getDimensionPixelSize(R.dimen.tab_012)         //Top
                    ,mRes.getDimensionPixelSize(R.dimen.tab_032)         //Right
                    ,mRes.getDimensionPixelSize(R.dimen.tab_008)         //Bottom
            );
            // The changed params are set again so the view lays itself out with the new margins.
            getActivity().findViewById(R.id.svPreface_Container).setLayoutParams(rlp);

        }
        // 縦向きの場合
        else if (curOrientation == ORIENTATION_PORTRAIT) {
            // Portrait differs from landscape only in the bottom margin, which is tab_016 instead
            // of tab_008.
            rlp = (RelativeLayout.LayoutParams) Objects.requireNonNull(getActivity()).findViewById(R.id.svPreface_Container).getLayoutParams();
            rlp.setMargins(
                     mRes.getDimensionPixelSize(R.dimen.tab_032)         //Left
                    ,mRes.getDimensionPixelSize(R.dimen.tab_012)         //Top
                    ,mRes.getDimensionPixelSize(R.dimen.tab_032)         //Right
                    ,mRes.getDimensionPixelSize(R.dimen.tab_016)         //Bottom
            );
            getActivity().findViewById(R.id.svPreface_Container).setLayoutParams(rlp);
        }
    }

    /**
     * Geotagging ページ切り替え
     * @param geoMode : Geotagging ページ(PREFACE/CLAUSE)
     */
    private void changeGeotagginPage(GEO_PAGE geoMode) {
        // Stored before the switch so the scroll listener and onConfigurationChanged already see
        // the new page while its views are changed.
        mCurGeoPage = geoMode;

        Log.i(LOG_TAG, String.format(Locale.ENGLISH, "Show Geotagging page : %s", mCurGeoPage.toString()));

        switch (mCurGeoPage) {
            // PREFACE ページ
            case PREFACE:
                // Redraws the switch and the details link from mGeotaggingEnable before the page
                // becomes visible.
                changeUIGeotaggingState();
                Objects.requireNonNull(getActivity()).findViewById(R.id.rlGeo_Clause).setVisibility(View.GONE);
                getActivity().findViewById(R.id.rlGeo_Preface).setVisibility(View.VISIBLE);

                // On tablets the back button is shown on PREFACE and hidden again by
                // changeUIClauseBtnStatus on CLAUSE.
                if (isTablet) {
                    getActivity().findViewById(R.id.ibTitle_Back).setVisibility(View.VISIBLE);
                }
                // GPS未起動の場合、GPS起動(ポップアップ)を促す
                if (!mGPSEnable) {
                    // Runs on every switch to PREFACE while GPS is off, which includes every
                    // onResume, so the prompt returns each time the fragment resumes.
                    toShowTwoBtnDialog("", getResources().getText(R.string.STR_dialog_gps_turnon_location).toString(),
                    getResources().getText(R.string.STR_ok_caps).toString(), toActionGPS,
                    getResources().getText(R.string.STR_ans_cancel_caps).toString(), toDismissDlg);
                }
                // The CLAUSE branch below resets all reading progress each time the page is
                // opened.
                break;
            // CLAUSE ページ
            case CLAUSE:
                // スクロール位置を先頭に戻す
                Objects.requireNonNull(getActivity()).findViewById(R.id.svRules).scrollTo(0,0);			// 利用規約スクリーン
                // Rule views return to the top so that, with the flags reset next, reading has to
                // be done again from the start.
                mnsvRules4.scrollTo(0,0);
                mnsvRules5.scrollTo(0,0);

                // Saves the current requested orientation and locks portrait. Each entry to CLAUSE
                // overwrites the saved value.
                setPortOrientation();																	// 縦向き
                // Resets or presets the read flags before the button state is set, and its true
                // path can already enable YES.
                changeUIClauseReadingStatus();															// 約款同意ステージ更新

                // YES starts enabled only when geotagging is already accepted, where it acts as
                // withdrawal. Otherwise it stays disabled until both rules are read.
                changeUIClauseBtnStatus(mGeotaggingEnable);												// 利用規約ページ表示
                getActivity().findViewById(R.id.rlGeo_Clause).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.rlGeo_Preface).setVisibility(View.GONE);

                // Posted to run after layout, because TextView line counts are known only after
                // layout.
                chekcCaptionHeight();																	// ★ Caption多国語対応によって、高さ自動調整
                // Registers one-shot layout listeners that mark a rule as read when its text fits
                // without scrolling.
                checkScrollViewStatus();																// ★ ScrollViewの状況監視開始
                break;

            // 不該当状況
            default:
                // Both current GEO_PAGE constants are handled above.
                Log.w(LOG_TAG, "Unknown page !");
        }
    }

    /**
     * 選択状態に応じて、利用規約ページのボタンを変更
     * @param isAgreed : 受諾状態
     */
    private void changeUIClauseBtnStatus(boolean isAgreed) {
        // 色・文字形状のみ切り替え
        Button btnYES = Objects.requireNonNull(getActivity()).findViewById(R.id.btnClause_YES);
        TextView btnNO;
        // Enabled state follows acceptance here. enableClauseOKBtn can enable the button later,
        // once both rules are read.
        btnYES.setEnabled(isAgreed);
        // In the accepted state the captions change: YES shows a cancel caption and NO a continue
        // caption, matching onClick, where YES flips acceptance.
        if (isAgreed) {
            btnYES.setBackground(getResources().getDrawable(R.drawable.btn_geotagging_agree_effect));
            btnYES.setText(getString(R.string.STR_gdpr_geotagging_ans_cancel));
            btnYES.setTextAppearance(getActivity(), R.style.btn_yes_text_face_agree_in_clause);
            btnNO = (TextView) getActivity().findViewById(R.id.btnClause_No);
            btnNO.setText(getString(R.string.STR_gdpr_geotagging_ans_continue));
        }
        else {
            btnYES.setBackground(getResources().getDrawable(R.drawable.dv139_gdpr_confirm_inactive));
            btnYES.setText(getString(R.string.STR_gdpr_geotagging_ans_agree));
            btnYES.setTextAppearance(getActivity(), R.style.btn_yes_text_face_normal_in_clause);
            btnNO = (TextView) getActivity().findViewById(R.id.btnClause_No);
            btnNO.setText(getString(R.string.STR_gdpr_geotagging_ans_no));
        }

        // INVISIBLE keeps the button's space in the title bar while CLAUSE is shown.
        if (isTablet) {
            getActivity().findViewById(R.id.ibTitle_Back).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * UI(約款ページ)：読む状態を更新
     */
    private void changeUIClauseReadingStatus(){
        // Geotagging機能受諾済みの場合、約款読む状態をRead済み表現
        if (mGeotaggingEnable) {
            // Already-accepted users see both rules as read. Otherwise both flags go back to false
            // and the rules must be scrolled again.
            mIsRules4Agreed = true;
            mIsRules5Agreed = true;
        }
        else {
            mIsRules4Agreed = false;
            mIsRules5Agreed = false;
        }
        // A true status here also runs checkClauseOKBtnStatus, so the accepted case enables YES
        // right away.
        setClauseReadStatus(mIsRules4Agreed, R.id.ivRules_4, R.id.tvRules_4Hint);
        setClauseReadStatus(mIsRules5Agreed, R.id.ivRules_5, R.id.tvRules_5Hint);

    }

    /**
     * UI(Prefaceページ)：受諾状態を更新
     */
    private void changeUIGeotaggingState(){
        // 表示: ON(有効線引き)
        if (mGeotaggingEnable) {
            // Accepted look: normal title style, checked icon and a visible details link. The OFF
            // branch uses the disabled style and the empty frame, and makes the link INVISIBLE,
            // which keeps its space.
            final TextView tv = Objects.requireNonNull(getActivity()).findViewById(R.id.tvSwitch_Title);
            tv.setTextAppearance(getActivity(), R.style.text_face_normal_in_preface);
            mibAgree.setBackgroundResource(R.drawable.check_select);
            mbtnPrefaceWatchDetail.setVisibility(View.VISIBLE);
        }
        // 表示: OFF(無効線引き)
        else {
            final TextView tv = (TextView)Objects.requireNonNull(getActivity()).findViewById(R.id.tvSwitch_Title);
            tv.setTextAppearance(getActivity(), R.style.text_face_disable_in_preface);
            mibAgree.setBackgroundResource(R.drawable.dv139_gdpr_checkbox_frame);
            mbtnPrefaceWatchDetail.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 約款ページの[YES]ボタンの有効/無効を調べる
     */
    private void checkClauseOKBtnStatus() {
        // Only ever enables YES. Disabling is done by changeUIClauseBtnStatus(false).
        if (mIsRules4Agreed && mIsRules5Agreed) {
            enableClauseOKBtn();
        }
    }

    /**
     * Ruleキャプション高さを自動調整
     */
    private void chekcCaptionHeight(){

        // Rule No.1
        Objects.requireNonNull(getActivity()).findViewById(R.id.tvRules_1).post(() -> {
            // Captions wrapping to more than one line get height size_056, and single lines get
            // size_032. getDimension returns float pixels, and the cast drops the fraction.
            final TextView tvCaption = getActivity().findViewById(R.id.tvRules_1);
            ViewGroup.LayoutParams vlp = tvCaption.getLayoutParams();
            vlp.height = (int)(tvCaption.getLineCount() > 1 ? getResources().getDimension(R.dimen.size_056) : getResources().getDimension(R.dimen.size_032));
            tvCaption.setLayoutParams(vlp);
        });

        // Rule No.2
        getActivity().findViewById(R.id.tvRules_2).post(() -> {
            // Same height rule as rule 1. Each of the five captions is measured on its own after
            // its own layout.
            final TextView tvCaption = getActivity().findViewById(R.id.tvRules_2);
            ViewGroup.LayoutParams vlp = tvCaption.getLayoutParams();
            vlp.height = (int)(tvCaption.getLineCount() > 1 ? getResources().getDimension(R.dimen.size_056) : getResources().getDimension(R.dimen.size_032));
            tvCaption.setLayoutParams(vlp);
        });

        // Rule No.3
        getActivity().findViewById(R.id.tvRules_3).post(() -> {
            final TextView tvCaption = getActivity().findViewById(R.id.tvRules_3);
            ViewGroup.LayoutParams vlp = tvCaption.getLayoutParams();
            vlp.height = (int)(tvCaption.getLineCount() > 1 ? getResources().getDimension(R.dimen.size_056) : getResources().getDimension(R.dimen.size_032));
            tvCaption.setLayoutParams(vlp);
        });

        // Rule No.4
        getActivity().findViewById(R.id.tvRules_4).post(() -> {
            final TextView tvCaption = getActivity().findViewById(R.id.tvRules_4);
            ViewGroup.LayoutParams vlp = tvCaption.getLayoutParams();
            vlp.height = (int)(tvCaption.getLineCount() > 1 ? getResources().getDimension(R.dimen.size_056) : getResources().getDimension(R.dimen.size_032));
            tvCaption.setLayoutParams(vlp);
        });

        // Rule No.5
        getActivity().findViewById(R.id.tvRules_5).post(() -> {
            final TextView tvCaption = getActivity().findViewById(R.id.tvRules_5);
            ViewGroup.LayoutParams vlp = tvCaption.getLayoutParams();
            vlp.height = (int)(tvCaption.getLineCount() > 1 ? getResources().getDimension(R.dimen.size_056) : getResources().getDimension(R.dimen.size_032));
            tvCaption.setLayoutParams(vlp);
        });
    }

    /**
     * Rule4/5のレイアウト高さ調整
     */
    private void checkScrollViewStatus() {

        // Rule No.4
        mnsvRules4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // One-shot listener: it deregisters itself after the first pass in which both heights
            // are measured.
            @Override
            public void onGlobalLayout() {

                // 高さを完了後
                View mvRule4Content = mnsvRules4.getChildAt(0);// 子 View を取得
                // Layout passes with zero heights are ignored and the listener stays registered
                // until real sizes arrive.
                if (mvRule4Content.getMeasuredHeight() != 0 && mnsvRules4.getMeasuredHeight() != 0) {

                    // サイズ大きさが足りない場合、読み済み状態にする(変更しないと、ScrollView上では、常に欠落状態で、Scrollイベントが発生せず、ボタンは「まだ読んでいない」かつ、灰色表現のままなので)
                    if ( !mGeotaggingEnable && mvRule4Content.getMeasuredHeight() <= mnsvRules4.getMeasuredHeight()) {
                        mIsRules4Agreed = true;
                        mnsvRules4.setBackground(getResources().getDrawable(R.color.main_background));
                        ViewGroup.LayoutParams vlp = mnsvRules4.getLayoutParams();
                        vlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        vlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mnsvRules4.setLayoutParams(vlp);

                        Objects.requireNonNull(getActivity()).findViewById(R.id.ivRules_4).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.tvRules_4Hint).setVisibility(View.GONE);

                        // May enable YES if rule 5 is already read.
                        checkClauseOKBtnStatus();

                    }

                    // ★ Layout監視は一回だけ実施(続けて、ScrollView表示中で、UIサイズ変更する場合があったら、ヤばいかも 🤔❓)
                    mnsvRules4.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Rule No.5
        mnsvRules5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Same one-shot sizing check for rule 5, with its own flag and views.
            @Override
            public void onGlobalLayout() {
                // 高さを完了後
                View mvRule5Content = mnsvRules5.getChildAt(0);// 子 View を取得
                if (mvRule5Content.getMeasuredHeight() != 0 && mnsvRules5.getMeasuredHeight() != 0) {

                    // サイズ大きさが足りない場合、読み済み状態にする(変更しないと、ScrollView上では、常に欠落状態で、Scrollイベントが発生せず、ボタンは「まだ読んでいない」かつ、灰色表現のままなので)
                    if ( !mGeotaggingEnable && mvRule5Content.getMeasuredHeight() <= mnsvRules5.getMeasuredHeight()) {
                        mIsRules5Agreed = true;
                        mnsvRules5.setBackground(getResources().getDrawable(R.color.main_background));
                        ViewGroup.LayoutParams vlp = mnsvRules5.getLayoutParams();
                        vlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        vlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mnsvRules5.setLayoutParams(vlp);

                        Objects.requireNonNull(getActivity()).findViewById(R.id.ivRules_5).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.tvRules_5Hint).setVisibility(View.GONE);

                        checkClauseOKBtnStatus();
                    }

                    // ★ Layout監視は一回だけ実施(続けて、ScrollView表示中で、UIサイズ変更する場合があったら、ヤばいかも 🤔❓)
                    mnsvRules5.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * 約款ページ「OK」ボタンを有効にする
     */
    private void enableClauseOKBtn(){

        // Sets text color through a color state list instead of the text appearance used in
        // changeUIClauseBtnStatus.
        Button btn = Objects.requireNonNull(getActivity()).findViewById(R.id.btnClause_YES);
        btn.setEnabled(true);
        btn.setBackground(getResources().getDrawable(R.drawable.btn_geotagging_agree_effect));
        btn.setTextColor(getResources().getColorStateList(R.color.btn_text_agree_effect_in_geotagging));

    }

    /**
     * GPS/位置情報の受諾状態を取得
     */
    private void getCurrentState() {
        // GPS利用可否フラグ・受諾フラグ
        Bundle BundleRequest = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GEOTAGGING_STATE, null, null);
        // Bundle.getBoolean returns false for a missing key, so a host that omits either value
        // leaves GPS or acceptance treated as off.
        mGPSEnable = BundleRequest.getBoolean("com.fenveno.gps.enable.state");
        mGeotaggingEnable = BundleRequest.getBoolean("com.fenveno.gps.enable.value");
    }

    /**
     * スクロールイベントリスナー 生成する
     * @return スクロールイベントリスナー
     */
    private View.OnScrollChangeListener getScrollChangeListener() {
        // A single lambda serves both scroll views, so it picks the rule by the id of the view
        // that fired.
        return (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            // 約款ページのみ監視(Prefaceの状況にある場合、約款内容のScrollViewは、非表示状態扱い→ 初プレ時間の座標位置計算が等しいため、誤りとして判断されてしまう🥲✨)
            if (mCurGeoPage == GEO_PAGE.CLAUSE) {
                // Each flag is checked only while still false, so a rule is marked read once and
                // later scrolling back up changes nothing.
                if (view.getId() == R.id.nsvRules_4) {
                    View childView = mnsvRules4.getChildAt(0);                                              // 子 View を取得
                    if (!mIsRules4Agreed) {
                        // Example: child bottom 900, height 300 and scrollY 600 give 0, so the
                        // rule is read. With scrollY 550 the result is 50 and the rule is not read
                        // yet.
                        if (childView.getBottom() - (mnsvRules4.getHeight() + mnsvRules4.getScrollY()) <= 0) {
                            mIsRules4Agreed = true;
                            setClauseReadStatus(true, R.id.ivRules_4, R.id.tvRules_4Hint);
                        }
                    }
                }

                if (view.getId() == R.id.nsvRules_5) {
                    View childView = mnsvRules5.getChildAt(0);                                              // 子 View を取得
                    if (!mIsRules5Agreed) {
                        if (childView.getBottom() - (mnsvRules5.getHeight() + mnsvRules5.getScrollY()) <= 0) {
                            mIsRules5Agreed = true;
                            setClauseReadStatus(true, R.id.ivRules_5, R.id.tvRules_5Hint);
                        }
                    }
                }
            }
        };
    }

    /**
     * ボタン押下イベント
     * @param v:ボタンVIEW
     */
    @Override
    public void onClick(View v) {
        Log.i(LOG_TAG, String.format("onClick by %s", v.getResources().getResourceName(v.getId())));

        switch (v.getId()) {
             // ボタン:[Watch Details]
             case R.id.btnPreface_WatchDetail:
                 // Opens the terms whatever the GPS state is, and also while geotagging is
                 // accepted, where YES then withdraws.
                 changeGeotagginPage(GEO_PAGE.CLAUSE);
                 break;

            // ボタン:[Agree Spinner(Switch)]
             case R.id.ibSwitch_Agree:
             // The switch icon and its whole row share one handler.
             case R.id.rlPreface_Switch:
                 // ★ GPS未起動の場合、GPS起動(ポップアップ)を促す
                 if (!mGPSEnable) {
                     toShowTwoBtnDialog("", getResources().getText(R.string.STR_dialog_gps_turnon_location).toString(),
                             getResources().getText(R.string.STR_ok_caps).toString(), toActionGPS,
                             getResources().getText(R.string.STR_cancel_caps).toString(), toDismissDlg);
                 }
                 // ★ GPS・同意済みの状態:位置情報を使わなく設定し、同意ボタン状態戻す
                 else if (mGeotaggingEnable) {
                     // Withdrawal happens without the terms: false is stored, then PREFACE is
                     // redrawn to show the unchecked state.
                     updateGeotaggingEnableSetting(false);
                     changeGeotagginPage(GEO_PAGE.PREFACE);
                 }
                 // ★ 未同意の状態:約款ページを表示
                 else {
                     // Acceptance can only be given on the CLAUSE page by reading both rules and
                     // pressing YES.
                     changeGeotagginPage(GEO_PAGE.CLAUSE);
                 }
                 break;

             // ボタン:[×]約款ページを閉じる
             case R.id.ibTitle_Back:
                 // Leaves the fragment by popping the back stack. Orientation is restored in
                 // onDestroy.
                 Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
                 break;

            // ボタン:[No]約款ページを閉じる
             case R.id.btnClause_No:
                 // Restores orientation before returning to PREFACE. The stored setting is not
                 // changed.
                 Objects.requireNonNull(getActivity()).setRequestedOrientation(mOrgOrientation);
                 changeGeotagginPage(GEO_PAGE.PREFACE);
                 break;

            // ボタン:[Yes]
             case R.id.btnClause_YES:
                 // ★ 受諾選択状態により、動作切替:OFF既定状態 → 設定:ON / OFF既定状態 ← 設定:OFF
                 updateGeotaggingEnableSetting(!mGeotaggingEnable);
                 // ★ 約款ページを閉じる
                 Objects.requireNonNull(getActivity()).setRequestedOrientation(mOrgOrientation);
                 // YES flips acceptance: from off it stores true, and when the terms were opened
                 // while accepted (YES showing the cancel caption) it stores false.
                 changeGeotagginPage(GEO_PAGE.PREFACE);
                 break;

             // 不該当動作
             default:
                 Log.w(LOG_TAG, "Unknown click !");
         }
    }

    /**
     * Reads the orientation from the current resources instead of newConfig. Only PREFACE is
     * adjusted, because CLAUSE is locked to portrait.
     */
    @Override
    /**
     * 画面の向きが切り替え時
     * @param newConfig:新画面の配置(向き・サイズ・etc)
     */
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Geotaggingの状況が「Prefaceページ」場合のみ、Landscape/Portraitの展示UI調整
        if (mCurGeoPage == GEO_PAGE.PREFACE) {
            adjustLayout(getResources().getConfiguration().orientation);
        }
    }

    /**
     * フラグメント生成
     * @param inflater:表示オプジェクト生成する智内蔵サービス
     * @param container:フラグメントが添付されているReLayout
     * @param savedInstanceState: 前回の状態復元する際のハッシュ情報
     * @return 生成したView
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View RootView = inflater.inflate(R.layout.aolv_frg_geo_announce, container, false);

        // 約款ページ準備状態更新
        prepareUIObjs(RootView);

        // Views are wired here but no page is shown yet. onResume picks the page after onStart has
        // loaded the state.
        return RootView;
    }

    /**
     * PrivacyPolicyページを閉じる(キャンセル・OK両方)
     */
    @Override
    public void onDestroy() {
        // If CLAUSE was never opened, the saved value is still -1 and the activity is set to the
        // unspecified orientation.
        super.onDestroy();
        // 縦向きモードを解除(アプリ既定状態の回転設定)
        Objects.requireNonNull(getActivity()).setRequestedOrientation(mOrgOrientation);
    }

    /**
     * フラグメント生成後イベント
     */
    @Override
    public void onResume() {
        super.onResume();
        // A resume during CLAUSE restores orientation because the page is switched back to PREFACE
        // just below, which drops the reading progress.
        if (mCurGeoPage == GEO_PAGE.CLAUSE) Objects.requireNonNull(getActivity()).setRequestedOrientation(mOrgOrientation);

        adjustLayout(getResources().getConfiguration().orientation);						// ★ 画面向きにより、配置を調整

        // Every resume lands on PREFACE, which also shows the GPS prompt if GPS is off.
        changeGeotagginPage(GEO_PAGE.PREFACE);											// ★ GPS状態により、表示ページ切り替え
    }

    /**
     * フラグメント表示前のイベント
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs before onResume, so the page shown in onResume uses fresh GPS and acceptance
        // values, for example after returning from location settings.
        getCurrentState();
    }

    /**
     * UIオジェクトイベントを合わせて
     */
    private void prepareUIObjs(View rootView) {

        // < Common > 左矢印ボタン
        rootView.findViewById(R.id.ibTitle_Back).setOnClickListener(this);

        // < PREFACE ページ > 同意状態ボタン
        mibAgree = rootView.findViewById(R.id.ibSwitch_Agree);
        // The fragment is the click listener for every button, and onClick dispatches on the view
        // id.
        mibAgree.setOnClickListener(this);
        // < PREFACE ページ > 利用規約を見るボタン
        mbtnPrefaceWatchDetail = rootView.findViewById(R.id.btnPreface_WatchDetail);
        mbtnPrefaceWatchDetail.setOnClickListener(this);
        // < PREFACE ページ > 許諾状態領域
        final RelativeLayout rl = rootView.findViewById(R.id.rlPreface_Switch);
        rl.setOnClickListener(this);
        // Gives the whole switch row a pressed-state background, since the row itself is
        // clickable.
        rl.setBackground(getResources().getDrawable(R.drawable.option_press_effect));

        // < CLAUSE ページ > 約款断ボタン
        rootView.findViewById(R.id.btnClause_No).setOnClickListener(this);
        // < CLAUSE ページ > 約款同意ボタン
        rootView.findViewById(R.id.btnClause_YES).setOnClickListener(this);


        // < CLAUSE ページ > Rules No-4 スクローンズ(横配置:The Information regarding Geotagging を参照)
        mnsvRules4 = rootView.findViewById(R.id.nsvRules_4);
        // < CLAUSE ページ > Rules No-5 スクローンズ(横配置:The Information regarding Geotagging を参照)
        mnsvRules5 = rootView.findViewById(R.id.nsvRules_5);

        // < CLAUSE ページ > スクローンズ共用リスナー
        if (mvScrollListener == null) {
            // Created only on the first call, so rewiring rebuilt views keeps the same listener.
            mvScrollListener = getScrollChangeListener();
        }
        mnsvRules4.setOnScrollChangeListener(mvScrollListener);
        mnsvRules5.setOnScrollChangeListener(mvScrollListener);

    }

    /**
     * タブレット端末用：表示アップデート
     * @param curOrientation:現在の画面の向き
     */
    private void reloadTabletUIStyle(int curOrientation) {

        // 現在のPreface Viewを削除
        View oldChild = Objects.requireNonNull(getActivity()).findViewById(R.id.rlGeo_Preface);
        // The old preface's position is kept so the new layout is inserted at the same index after
        // removal.
        ViewGroup parent = (ViewGroup) oldChild.getParent();
        int index = parent.indexOfChild(oldChild);
        parent.removeView(oldChild);

        // Landscape: リロード
        if (curOrientation == ORIENTATION_LANDSCAPE) {
            // Inflated with the parent for layout params but not attached, then added explicitly
            // at the saved index.
            View newChild2 = getActivity().getLayoutInflater().inflate(R.layout.aolv_frg_geo_announce, parent, false);
            parent.addView(newChild2, index);
            // Rebinds the fields and click handlers to the new views, so later code works on the
            // inflated copy.
            prepareUIObjs(newChild2);
        }
        // Portrait: リロード
        else if (curOrientation == ORIENTATION_PORTRAIT) {
            View newChild2 = getActivity().getLayoutInflater().inflate(R.layout.aolv_frg_geo_announce, parent, false);
            parent.addView(newChild2, index);
            prepareUIObjs(newChild2);
        }
        else {
            prepareUIObjs(oldChild);
        }
    }

    /**
     * Requests from the host are accepted and ignored.
     */
    @Override
    /**
     * 親画面からの要求(処理なし)
     */
    public void requestToDo(int fragmentRequest, Bundle infoBundle, Object infoObject) {

    }

    /**
     * 約款ページ「読む」状態の表示更新
     * @param isRead:読むかどうか
     */
    private void setClauseReadStatus(boolean isRead, int clauseMarkSpinnerView, int clauseMarkTextView){
        // The mark and hint ids are passed in so one method serves both rules. Marking read also
        // rechecks YES, while marking unread leaves the YES button as it is.
        if (isRead) {
            Objects.requireNonNull(getActivity()).findViewById(clauseMarkSpinnerView).setBackground(getResources().getDrawable(R.drawable.dv139_gdpr_reading_complete));
            ((TextView)getActivity().findViewById(clauseMarkTextView)).setText(R.string.STR_gdpr_geotagging_ans_read);
            ((TextView)getActivity().findViewById(clauseMarkTextView)).setTextColor(getResources().getColor(R.color.text_geotagging_read_finished));

            checkClauseOKBtnStatus();
        }
        else {
            Objects.requireNonNull(getActivity()).findViewById(clauseMarkSpinnerView).setBackground(getResources().getDrawable(R.drawable.dv139_gdpr_reading_notyet));
            ((TextView)getActivity().findViewById(clauseMarkTextView)).setText(R.string.STR_gdpr_geotagging_ans_pleaseread);
            ((TextView)getActivity().findViewById(clauseMarkTextView)).setTextColor(getResources().getColor(R.color.text_geotagging_read_not_yet));
        }
    }

    /**
     * 画面向き戻す(縦向き常時)
     */
    private void setPortOrientation() {
        // Saves whatever the activity requested before the lock, so leaving the page restores the
        // host's own setting.
        mOrgOrientation = Objects.requireNonNull(getActivity()).getRequestedOrientation();                               // メイン画面の現方向を保管
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	// メイン画面:縦向き
    }

    /**
     * 受諾状態を更新
     * @param isEnable : GPS使用 / GPS未使用 (現創作を反映する)
     */
    private void updateGeotaggingEnableSetting(boolean isEnable) {
        // Uses the same key that getCurrentState reads acceptance from.
        Bundle requestBundle = new Bundle();
        requestBundle.putBoolean("com.fenveno.gps.enable.value"		// 新しいGPS「ON/OFF」状態
                ,isEnable);
        // Asks the host to store the new value. The returned bundle is ignored.
        mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CHANGE_GEOTAGGING_STATE,	// プリファレンスに保存するリクエスト
                requestBundle,
                null);

        // The local flag follows the requested value, so the next redraw shows it without reading
        // the state again.
        mGeotaggingEnable = isEnable;
    }

    /**
     * アタッチ先Activityのコールバックを取得
     * @param context:アタッチするActivity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for every later state request. It must be set before onStart calls
        // getCurrentState.
        mCallback = (IRequest_ActivityToDo) context;

        isTablet = getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * 2ボタンダイアログ表示
     * @param strTitle         : ダイアログのタイトル
     * @param strMsg           : Dialogのメッセージ文
     * @param btnCap1          : Positiveボタンのキャプション
     * @param oclBtn1          : PositiveボタンのOnClickListener
     * @param btnCap2          : Negativeボタンのキャプション
     * @param oclBtn2          : NegativeボタンのOnClickListener
     */
    private void toShowTwoBtnDialog(String strTitle, String strMsg, String btnCap1, DialogInterface.OnClickListener oclBtn1, String btnCap2, DialogInterface.OnClickListener oclBtn2) {
        // Closes any open dialog first, so repeated prompts never stack.
        toDismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(strTitle);
        builder.setMessage(strMsg);
        builder.setPositiveButton(btnCap1, oclBtn1);
        builder.setNegativeButton(btnCap2, oclBtn2);
        myDialog = builder.create();
        // Touching outside or pressing back cannot close it, so the dialog closes only through one
        // of its two buttons.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setCancelable(false);
        myDialog.show();

    }

    /**
     * ダイアログ閉じる
     */
    private void toDismissDialog() {
        // Dismisses only when a dialog exists, and clears the reference in both cases.
        if (myDialog != null){
            myDialog.dismiss();
        }
        myDialog = null;

    }
}
