/*
 * Tests the government tab of the main screen. Its pages of personal and corporate work categories
 * load for the saved area, and each page loads only when it is shown. The search view opens the
 * business guide search, and a category opens the work list with its title and item type. A failed
 * category load shows an error view whose tap retries.
 */
package com.dy.citizen.government;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.dy.citizen.AppTestCase;
import com.dy.citizen.MainActivity;
import com.dy.citizen.functionmodel.search.work.BusinessGuideActivity;
import com.dy.citizen.librarybundle.bean.AreaBean;
import com.dy.citizen.librarybundle.bean.WorkClassifyBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import unnamed.AreaSession;

public class GovernmentFragmentTest extends AppTestCase {

    /** Opens the main screen and taps its first tab (政务). */
    private static GovernmentFragment openGovernmentTab() {
        MainActivity main = launch(MainActivity.class, null);
        ((ViewGroup) main.tabLayout.getChildAt(0)).getChildAt(0).performClick();
        settle();
        return (GovernmentFragment) main.fragments.get(0);
    }

    /**
     * Index 0 is the personal page and index 1 the corporate page.
     */
    private static GovernmentWorkFragment page(GovernmentFragment fragment, int index) {
        return (GovernmentWorkFragment) fragment.fragments.get(index);
    }

    private static List<String> names(GovernmentWorkFragment page) {
        List<String> names = new ArrayList<>();
        for (WorkClassifyBean bean : page.adapter.getData()) {
            names.add(bean.getName());
        }
        return names;
    }

    @Test
    public void tabsLoadCategoriesOfChosenAreaWhenShownAndOpenSearchAndWorkList() {
        // Saved before the tab opens, so the categories load for this area.
        AreaSession.saveArea(new AreaBean("519921000000", "北山县"));
        GovernmentFragment fragment = openGovernmentTab();
        assertTrue(waitFor(() -> page(fragment, 0).adapter.getData().size() == 6));
        List<String> texts = texts(fragment.getView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("我要办事", "点击搜索您想找的办事指南~", "个人办事", "法人办事", "社会保障", "交通出行")));
        // the corporate page loads only when it is shown; 农业农村 has items in 北山县 alone
        assertTrue(page(fragment, 1).adapter.getData().isEmpty());
        ((ViewGroup) fragment.tabLayout.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(waitFor(() -> page(fragment, 1).adapter.getData().size() == 5));
        assertEquals("[设立变更, 税收财务, 资质认证, 劳动用工, 农业农村]", names(page(fragment, 1)).toString());

        fragment.searchView.performClick();
        assertEquals(BusinessGuideActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Position 4 is 农业农村, the last of the five; its intent carries the name as title and its
        // type code.
        page(fragment, 1).recyclerView.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent list = nextScreen();
        assertEquals(WorkListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("农业农村", list.getStringExtra("title"));
        assertEquals("C05", list.getStringExtra("onlineItemType"));
    }

    @Test
    public void failedCategoriesShowErrorViewThatRetries() {
        // Only the personal category request fails once, so the retry tap gets the six categories.
        backend.failNext("api/work/personalClassify");
        GovernmentFragment fragment = openGovernmentTab();
        GovernmentWorkFragment personal = page(fragment, 0);
        assertTrue(waitFor(() -> texts(personal.recyclerView).contains("点击重新加载")));
        personal.errorView.performClick();
        assertTrue(waitFor(() -> personal.adapter.getData().size() == 6));
        assertEquals("社会保障", personal.adapter.getData().get(0).getName());
    }
}
