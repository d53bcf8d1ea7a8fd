/*
 * Hosts the search screen as three fragments in one container: index 0 is RecordSearchFragment, 1
 * is SearchResultFragment and 2 is SearchResultMoreFragment. The input box drives the switching.
 * Clearing it shows the start page, typing or submitting shows or refreshes the results, and
 * switchTab moves to the more-results page with a type that can be read through getType.
 * onSelectFragment hides every added fragment and adds or shows the chosen one in a single
 * transaction. saveHisData keeps the shared search history in AreaSession.
 */
package com.dy.citizen.functionmodel.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.TitleBaseActivity;
import com.dy.citizen.librarybundle.view.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;

import unnamed.AreaSession;

public class SearchActivity extends TitleBaseActivity {

    public EditTextWithDel searchInput;
    public List<Fragment> fragments = new ArrayList<>();

    public SearchResultFragment resultFragment;
    public SearchResultMoreFragment resultMoreFragment;

    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        initListeners();
        initFragments();
    }

    @Override
    public void initViews() {
        searchInput = findViewById(R.id.etContent);
    }

    @Override
    public void initListeners() {
        //键盘搜索
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-empty text counts as a submission,
                // and this is where typed text enters history.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(v.getText())) {
                        saveHisData(v.getText().toString());

                        if(resultFragment.isVisible()||resultMoreFragment.isVisible()) {
                            refreshResults();
                        }else{
                            onSelectFragment(1);
                        }
                    }
                }
                // Returning false leaves the editor action to the default handling as well.
                return false;
            }
        });
        //输入框输入变化
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    // An empty box always returns to the start page with hot words and history.
                    onSelectFragment(0);
                } else {
                    // History keeps submitted searches only, not each partial word as it is typed.
                    if(resultFragment.isVisible()||resultMoreFragment.isVisible()) {
                        refreshResults();
                    }else{
                        onSelectFragment(1);

                        // commitAllowingStateLoss runs asynchronously, so on the first switch the
                        // fragment is not added yet and loadData is skipped here.
                        if(resultFragment.isAdded()){
                            resultFragment.loadData();
                        }
                    }
                }
            }
        });
    }

    private void refreshResults(){
        // Only the visible result fragment is reloaded. The other one keeps its old data until it
        // is shown and refreshed.
        for(Fragment fragment:fragments){
            if(fragment.isVisible()){
                if(fragment instanceof SearchResultFragment){
                    resultFragment.loadData();
                }
                if(fragment instanceof SearchResultMoreFragment){
                    resultMoreFragment.refreshData();
                }
            }
        }
    }

    /**
     * 获取输入框内容
     */
    public String getContent() {
        if (searchInput != null) {
            return searchInput.getText().toString();
        } else {
            return "";
        }
    }

    public int getType() {
        return type;
    }

    /**
     * 初始化队列
     */
    public void initFragments(){
        // Clearing first keeps the list at exactly three entries whose positions match the indexes
        // passed to onSelectFragment.
        fragments.clear();
        resultFragment=new SearchResultFragment();
        resultMoreFragment=new SearchResultMoreFragment();


        fragments.add(new RecordSearchFragment());
        fragments.add(resultFragment);
        fragments.add(resultMoreFragment);

        onSelectFragment(0);
    }

    /**
     * 切换显示的fragment
     * @param selectIndex
     */
    public void onSelectFragment(int selectIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every added fragment is hidden first, so at most one fragment is visible after the
        // commit.
        hideAllFragments(transaction);

        if (!fragments.get(selectIndex).isAdded()) {
            transaction.add(R.id.mainContainer, fragments.get(selectIndex));
        } else {
            transaction.show(fragments.get(selectIndex));
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有fragment
     * @param transaction
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * 存储搜索记录
     * @param keyword
     */
    public void saveHisData(String keyword) {
        if(TextUtils.isEmpty(keyword)){
            return;
        }
        List<String> historyLists = AreaSession.getSearchHistory();
        // Empty keywords were already rejected. New keywords go to the front, and a keyword
        // already present is neither duplicated nor moved, so saving "c" into [b, a] gives [c, b,
        // a] while saving "a" leaves [b, a].
        if (!historyLists.contains(keyword)) {
            historyLists.add(0, keyword);
            AreaSession.saveSearchHistory(historyLists);
        }
    }

    public void setEtContent(String text) {
        if (searchInput != null) {
            searchInput.setText(text);
            // The caret goes to the end of the new text. Setting text also fires the text watcher,
            // which switches pages.
            searchInput.setSelection(searchInput.getText().length());
        }
    }

    /**
     * 切换到更多搜索结果
     * @param type
     */
    public void switchTab(int type){
        closeInput();
        // The type is stored before the switch so the more-results page can read it through
        // getType.
        this.type=type;
        onSelectFragment(2);

        // Only a fragment that was already added is refreshed here; one added by this switch is
        // not yet added when this check runs.
        if(resultMoreFragment.isAdded()){
            resultMoreFragment.refreshData();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps one page down: more results go to results, results go to the start page with
        // the keyboard shown, and only the start page closes the screen.
        if(resultFragment.isVisible()){
            onSelectFragment(0);
            showInput(searchInput);
        }else if(resultMoreFragment.isVisible()){
            onSelectFragment(1);
        }else{
            super.onBackPressed();
        }
    }
}
