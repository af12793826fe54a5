/*
 * Lets a translator view the languages on their profile, add one from a fold-out list, or remove
 * one after a confirmation dialog. Every change goes to the server, and each successful add or
 * delete triggers a reload with request tag 1. That response rebuilds languageAbilityData and then
 * derives languagesData as the supported languages not yet owned, so the two lists do not overlap
 * after a reload. Tapping the add row grows the hidden add list by animating its height up to the
 * measured height of its rows, and picking a row sends the add request and replays the animation
 * to fold the list back.
 */
package com.ixdenex.tourtalkb.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.adapter.LanguageAdapter;
import com.ixdenex.tourtalkb.model.LanguageModel;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.utils.ToastUtils;
import com.ixdenex.tourtalkb.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语言能力
 * @ClassName:LanguageAbility
 */
public class LanguageAbility extends BaseActivity implements AdapterView.OnItemClickListener,
        LanguageAdapter.ClickListener {

    private ListView language_list;
    private ImageView languageability_back;
    private ListView add_language_list;
    private RelativeLayout add_language;
    /**
     * Languages still available to add, rebuilt by setLanguageData and shown in add_language_list.
     */
    private ArrayList<LanguageModel> languagesData = new ArrayList<>();
    /**
     * Languages the server reports for this profile, filled from the tag-1 response.
     */
    private ArrayList<LanguageModel> languageAbilityData =
            new ArrayList<>();

    private LanguageAdapter languageAbilityAdapter;
    private LanguageAdapter adapter;
    /**
     * Card id of the row whose delete was tapped, set in onClick before the dialog opens so
     * deleteLanguage can send it.
     */
    private String languageId;
    private Context mContext;
    private TextView mTvAddLanguage;
    /**
     * Flipped at the end of every animation run, so runs alternate between expanding and
     * collapsing.
     */
    private boolean mIsCheckMax;    //判断是否已经全部展开
    private float mLvCheckedHeight; //展开时的listview高度
    /**
     * A new animator is built on each tap of the add row, and onItemClick replays the latest one.
     */
    private ObjectAnimator animationSet;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_languageability);
        mContext = this;
        add_language = (RelativeLayout) findViewById(R.id.reltive12);

        languageability_back = (ImageView) findViewById(R.id.languageability_back);
        language_list = (ListView) findViewById(R.id.language_list);
        add_language_list = (ListView) findViewById(R.id.add_language_list);
        mTvAddLanguage = (TextView) findViewById(R.id.add_language_tv);
    }

    @Override
    protected void initData() {
        doRequestLanguages();
        // Mode 2 is for the add list and mode 1 for the owned list; both lists are only ever
        // cleared and refilled in place, and then their adapters are notified.
        adapter = new LanguageAdapter(mContext, languagesData, 2);
        add_language_list.setAdapter(adapter);

        languageAbilityAdapter = new LanguageAdapter(mContext, languageAbilityData, 1);
        language_list.setAdapter(languageAbilityAdapter);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) add_language_list.getLayoutParams();
        // The add list starts at zero height, collapsed; only the animation update listener
        // changes its height afterwards.
        lp.height = 0;
        add_language_list.setLayoutParams(lp);

    }

    @Override
    protected void initListener() {
        add_language.setOnClickListener(this);
        languageability_back.setOnClickListener(this);
        add_language_list.setOnItemClickListener(this);
        // Taps on owned languages come back through onClick(position, tag) to start a delete.
        languageAbilityAdapter.setClickListener(this);
    }

    //设置可配置的语言数据
    private void setLanguageData() {
        languagesData.clear();
        // The names and flags are parallel arrays, so index i of one must match index i of the
        // other. For example, if the profile has English and Thai, the loop leaves Chinese, Korean
        // and Japanese, in that order.
        int[] namesId = {R.string.chinese, R.string.english, R.string.korean, R.string.thai,
                R.string.japanese};
        int[] flagId = {R.drawable.china, R.drawable.english, R.drawable.korea, R.drawable.thailand, R.drawable.japan};
        for (int i = 0; i < namesId.length; i++) {
            boolean isHas = false;
            for (int j = 0; j < languageAbilityData.size(); j++) {
                // Ownership is matched by string resource id, which the tag-1 parse derives from
                // the server's language string.
                if (languageAbilityData.get(j).getLanguageNameId() == namesId[i]) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                LanguageModel lanModel = new LanguageModel();
                lanModel.setLanguageFlag(flagId[i]);
                lanModel.setLanguageNameId(namesId[i]);
                // The display name built here is also the value sent as "language" in the add
                // request.
                lanModel.setLanguageName(Utils.getLanguageString(namesId[i]));
                languagesData.add(lanModel);
            }
        }
    }

    //显示删除数据dialog
    private void showDeleteDialog() {
        // Only the positive button sends the delete, for the card id held in languageId.
        AlertDialog.Builder builder = new AlertDialog.Builder(LanguageAbility.this);
        builder.setMessage(R.string.delete_ability);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteLanguage();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.login_menu_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    //加载时显示可配置翻译语言
    private void doRequestLanguages() {
        // Tag 1 has no case of its own in httpDone, so its response takes the default branch,
        // which rebuilds both lists.
        http.onHttp(1, "translator/getTranslateCard.", this, new String[]{"openId", UserModel
                .getInstance()
                .getOpenId()});
    }

    @Override
    public void dataError(int TAG, String data) {

    }

    @Override
    public void httpDone(int TAG, JSONObject data) {
        // Tags 2 and 3 carry no list data; they start a fresh tag-1 load whose response lands in
        // the default branch.
        switch (TAG) {
            case 2:       //添加语言
                //成功则更新语言列表
                doRequestLanguages();
                Toast.makeText(mContext, R.string.add_success, Toast.LENGTH_SHORT).show();
                break;
            case 3:      //删除语言
                //成功则更新语言列表
                doRequestLanguages();
                Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                break;
            default:
                // Cleared first so that a reload replaces the list rather than appending to it.
                languageAbilityData.clear();
                try {
                    JSONArray dataAll = data.getJSONArray("data");
                    for (int i = 0; i < dataAll.length(); i++) {
                        JSONObject jo = dataAll.getJSONObject(i);
                        LanguageModel language = new LanguageModel();
                        // The cardId is stored as a string; it later comes back as the tag of a
                        // delete tap and is sent as "cardId".
                        language.setLanguageId(jo.getInt("cardId") + "");
                        language.setLanguageNameId(Utils
                                .getsourceLanguageStringId(jo.getString("language")));
                        language.setLanguageState(jo.getInt("state"));
                        language.setLanguageFlag(Utils.getLanguageFlagId(jo.getString("language")));
                        languageAbilityData.add(language);
                    }
                    // This must run after the owned list is filled, because the available list is
                    // derived from it.
                    setLanguageData();
                    languageAbilityAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The list was cleared above; the adapter must learn it.
                    languageAbilityAdapter.notifyDataSetChanged();
                }

                break;
        }

    }

    //添加翻译语言
    private void addLanguage(int position) {
        boolean isAdded = false;
        // The duplicate check compares flag drawable ids. Position indexes languagesData, the list
        // shown in the add list.
        if (languageAbilityData.size() != 0) {
            for (int i = 0; i < languageAbilityData.size(); i++) {
                if (languagesData.get(position).getLanguageFlag() == languageAbilityData.get(i)
                        .getLanguageFlag()) {
                    isAdded = true;
                    break;
                }
            }
        }
        if (isAdded) {
            Toast.makeText(mContext, R.string.add_again, Toast.LENGTH_SHORT).show();
        } else {
            // Tag 2; on success, httpDone reloads both lists and shows add_success.
            http.onHttp(2, "translator/addTranslateCard.", this, new String[]{"openId",
                    UserModel.getInstance().getOpenId(), "language",
                    languagesData.get(position).getLanguageName()});
        }
    }

    //删除翻译语言
    private void deleteLanguage() {
        // Tag 3, sent with the card id saved by the last delete tap.
        http.onHttp(3, "translator/delectTranslateCard.", this, new String[]{"openId", UserModel
                .getInstance()
                .getOpenId(), "cardId", languageId});
    }

    @Override
    protected void _onClick(View v) {
        switch (v.getId()) {
            case R.id.languageability_back:
                finish();
                break;
            case R.id.reltive12:
                // When no languages are left to add, a notice is shown instead of expanding the
                // list.
                if (languagesData.size() == 0) {
                    ToastUtils.showShort(LanguageAbility.this, getString(R.string.language_full));
                } else {
                    // The height is measured at tap time so it matches the current number of
                    // available rows; for example, three rows of 60 px give 180.
                    mLvCheckedHeight = getListViewHeight();
                    // The animator targets language_list, but its update listener resizes
                    // add_language_list; both listeners are attached before start.
                    animationSet = ObjectAnimator.ofFloat(language_list, "height", mLvCheckedHeight);
                    initCheckedAnimation();
                    animationSet.start();
                }

                break;
        }
    }

    @Override
    public void onClick(int position, String tag) {
        // The tag is kept as the card id that deleteLanguage sends once the dialog is confirmed.
        languageId = tag;
        showDeleteDialog();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The request goes first, then the last-built animator is replayed. Because the expanding
        // run ended with mIsCheckMax set to true, this run folds the list.
        addLanguage(position);
        animationSet.start();
    }

    /**
     * 初始化展开合并动画
     */
    private void initCheckedAnimation() {
        animationSet.addListener(mCheckListener);
        animationSet.addUpdateListener(mCheckUpdateListener);
    }

    private Animator.AnimatorListener mCheckListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The flag toggles only here, so the next run uses the opposite formula in the update
            // listener.
            mIsCheckMax = !mIsCheckMax;
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    private ValueAnimator.AnimatorUpdateListener mCheckUpdateListener = new ValueAnimator
            .AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value heads toward mLvCheckedHeight. When expanding it is used directly
            // as the height; when collapsing, mLvCheckedHeight minus the value is used. For
            // example, with a target of 180, a value of 45 gives 45 on expand and 135 on collapse.
            float value = (Float) animation.getAnimatedValue();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) add_language_list
                    .getLayoutParams();
            if (!mIsCheckMax) {
                params.height = (int) value;
            } else {
                params.height = (int) (mLvCheckedHeight - value);
            }

            // The params must be set back on the view for the new height to take effect.
            add_language_list.setLayoutParams(params);

        }
    };

    private int getListViewHeight() {
        int totalHeight = 0;
        // Each row of the add adapter is inflated fresh, with no recycled view, just to be
        // measured. Dividers and padding are not added to the total.
        for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, language_list);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        return totalHeight;
    }

}
