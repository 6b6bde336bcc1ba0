// Stand-in for it.neokree.materialtabs.MaterialTab (MaterialTabs library, not served by the registry)
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of a MaterialTabHost: a clickable label that tells its listener when it is selected.
 */
public class MaterialTab {
    private final TextView view;
    private MaterialTabListener listener;
    private int position;
    private boolean selected;

    public MaterialTab(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(32, 16, 32, 16);
        view.setAllCaps(true);
        setSelected(false);
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public MaterialTabListener getTabListener() {
        return listener;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    TextView getView() {
        return view;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
        view.setTextColor(selected ? Color.WHITE : Color.LTGRAY);
        // Colours are fixed in this stub, whereas the library takes them from the host's
        // primaryColor and accentColor attributes.
        view.setBackgroundColor(selected ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0x15, 0x65, 0xC0));
    }

    boolean isSelected() {
        return selected;
    }
}
