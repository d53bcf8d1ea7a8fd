/*
 * Renders one search hit per row, showing its title and, when present, its content as HTML in
 * which the em highlight tags become red text.
 */
package com.dy.citizen.functionmodel.search;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.bean.SearchResultBean;

public class SearchResultAdapter extends BaseQuickAdapter<SearchResultBean.ContentBean,BaseViewHolder> implements LoadMoreModule {

    public SearchResultAdapter() {
        super(R.layout.layout_search_result);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, SearchResultBean.ContentBean contentBean) {
        TextView tvContent=baseViewHolder.getView(R.id.tvContent);
        String title=contentBean.getTitle();
        // The title must not be null. Newlines are removed and each em pair is rewritten as a red
        // font tag, so "a<em>b</em>" shows b in #FF1919.
        title=title.replaceAll("\n","").replaceAll("<em>","<font color=\"#FF1919\">").replaceAll("</em>","</font>");
        baseViewHolder.setText(R.id.tvTitle, Html.fromHtml(title));
        // Empty or null content hides the content view. The other branch sets it visible again
        // because RecyclerView reuses row views.
        if(TextUtils.isEmpty(contentBean.getContent())){
            tvContent.setVisibility(View.GONE);
        }else{
            tvContent.setVisibility(View.VISIBLE);
            String content=contentBean.getContent();
            content=content.replaceAll("\n","").replaceAll("<em>","<font color=\"#FF1919\">").replaceAll("</em>","</font>");
            baseViewHolder.setText(R.id.tvContent,Html.fromHtml(content));
        }
    }
}
