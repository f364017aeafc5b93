/*
 * Gives drawer-based screens a shared shell. onCreate locks phones to portrait, inflates the base
 * layout, makes the toolbar's navigation icon open and close the drawer, fills the drawer list and
 * then hands control to the subclass through initApp. Each MenuItemCustom's layout resource
 * decides how its row is inflated and which text view gets its title. Row taps are mapped by
 * position to the abstract actions, so subclasses supply the behaviour while this class owns the
 * menu order.
 */
package com.brivemex.techdemo.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.model.MenuItemCustom;
import com.brivemex.techdemo.utils.UserPreference;
import com.brivemex.techdemo.view.TextViewCustom;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * loadItemMenu replaces this list and gives it to the adapter, so its order fixes the
     * positions the click switch relies on.
     */
    public List<MenuItemCustom> menuItemList = new ArrayList<>();
    public DrawerLayout mDrawerLayout;
    public ListView left_drawer;
    public Toolbar toolbar;
    public NavigationView navigationView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // is_tablet is a boolean resource, so the portrait lock applies only where that resource
        // is false.
        if(!getResources().getBoolean(R.bool.is_tablet)){
            // Bloqueo de Orientacion
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_base);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        /* STYLO */
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        toolbar.setTitle("");
        /* END STYLO */
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads mDrawerLayout and navigationView only when tapped, which
                // happens after both are assigned below.
                if (mDrawerLayout.isDrawerOpen(navigationView)) {
                    mDrawerLayout.closeDrawer(navigationView);
                } else {
                    mDrawerLayout.openDrawer(navigationView);
                }
            }
        });

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        left_drawer = (ListView) findViewById(R.id.listview);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        // This must come after left_drawer is looked up, because loadItemMenu sets the adapter on
        // it.
        loadItemMenu();

        left_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(navigationView);
                // Positions follow loadItemMenu's order: 1 (password change) calls option2, 2
                // (memory state) calls estadoMemoria, 3 (exit) calls option1 and 4 (the footer
                // row) calls option3. Position 0, the header, matches no case and only closes the
                // drawer.
                switch (position) {
                    case 1:
                        option2();
                        break;
                    case 2:
                        estadoMemoria();
                        break;
                    case 3:
                        option1();
                        break;
                    case 4:
                        option3();
                        break;
                    case 5:
                        option4();
                        break;
                }
            }
        });

        // initApp runs last, so subclasses can rely on the toolbar, drawer and menu being ready.
        initApp();
    }


    public void loadItemMenu() {
        menuItemList = new ArrayList<>();
        // The header row shows the name read from UserPreference each time the menu is built.
        menuItemList.add(new MenuItemCustom(UserPreference.getName(BaseActivity.this), 0, R.layout.item_menu_header));
        menuItemList.add(new MenuItemCustom("Cambio de contraseña", 0, R.layout.item_menu_row_title));
        menuItemList.add(new MenuItemCustom("Estado Memoria", 0, R.layout.item_menu_row_title));
        menuItemList.add(new MenuItemCustom("Salir", 0, R.layout.item_menu_row_title));
        menuItemList.add(new MenuItemCustom("V101", 0, R.layout.item_menu_row_footer));
        BaseActivity.StableArrayAdapter adapter = new BaseActivity.StableArrayAdapter(menuItemList);
        left_drawer.setAdapter(adapter);
    }

    private class StableArrayAdapter extends BaseAdapter {

        private List<MenuItemCustom> items = new ArrayList<>();
        private LayoutInflater inflater;

        public StableArrayAdapter(List<MenuItemCustom> items) {
            this.items = items;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MenuItemCustom getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and the click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemCustom item = getItem(position);
            // Each row inflates its own layout, so header, title and footer rows can share one
            // list. The footer row gets no text set here.
            View itemView = inflater.inflate(item.getLayout(), parent, false);
            if (item.getLayout() == R.layout.item_menu_header) {
                TextViewCustom name = (TextViewCustom) itemView.findViewById(R.id.name_user);
                name.setText(item.getTitle());
            } else if (item.getLayout() == R.layout.item_menu_row_title) {
                TextViewCustom name = (TextViewCustom) itemView.findViewById(R.id.text);
                name.setText(item.getTitle());
            }
            return itemView;
        }
    }

    /**
     * This is called at the end of onCreate, after the content view and drawer are set up.
     */
    public abstract void initApp();
    public abstract void option1();
    public abstract void option2();
    public abstract void estadoMemoria();
    public abstract void option3();
    public abstract void option4();

}
