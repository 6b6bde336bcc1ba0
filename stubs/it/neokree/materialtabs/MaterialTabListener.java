// Stand-in for it.neokree.materialtabs.MaterialTabListener (MaterialTabs library, not served by the registry)
package it.neokree.materialtabs;

public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
