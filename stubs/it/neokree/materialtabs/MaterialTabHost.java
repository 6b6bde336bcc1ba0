// Stand-in for it.neokree.materialtabs.MaterialTabHost (MaterialTabs library, not served by the registry)
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A scrolling row of tabs. Tapping a tab calls its listener; setSelectedNavigationItem marks a tab
 * selected without calling it, as the pager does when it moves.
 */
public class MaterialTabHost extends HorizontalScrollView {
    private final LinearLayout layout;
    private final ArrayList<MaterialTab> tabs = new ArrayList<>();

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    /**
     * In this stub, styling attributes such as primaryColor, accentColor and textColor go only to
     * the superclass and are otherwise ignored; the library reads them here to colour its tabs.
     */
    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    public void addTab(MaterialTab tab) {
        tab.setPosition(tabs.size());
        tabs.add(tab);
        layout.addView(tab.getView(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (tabs.size() == 1) {
            tab.setSelected(true);
        }
        tab.getView().setOnClickListener(v -> select(tab));
    }

    private void select(MaterialTab tab) {
        MaterialTabListener listener = tab.getTabListener();
        if (tab.isSelected()) {
            if (listener != null) listener.onTabReselected(tab);
            return;
        }
        for (MaterialTab other : tabs) {
            if (other.isSelected()) {
                other.setSelected(false);
                if (other.getTabListener() != null) other.getTabListener().onTabUnselected(other);
            }
        }
        tab.setSelected(true);
        if (listener != null) listener.onTabSelected(tab);
    }

    public void setSelectedNavigationItem(int position) {
        if (position < 0 || position >= tabs.size()) return;
        for (MaterialTab tab : tabs) {
            tab.setSelected(tab.getPosition() == position);
        }
        smoothScrollTo(tabs.get(position).getView().getLeft(), 0);
    }

}
