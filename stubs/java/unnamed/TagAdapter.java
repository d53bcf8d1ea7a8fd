// Stand-in for the flowlayout library's TagAdapter: holds the tag items and builds one tag view per
// item for a TagFlowLayout.
package unnamed;

import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** Builds the view shown for the item at position; the layout adds it as a child. */
    public abstract View getView(FlowLayout parent, int position, T item);
}
