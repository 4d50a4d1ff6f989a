package com.sydetra.app.thaipyn.appcore.navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sydetra.app.thaipyn.appcore.R;
import com.sydetra.app.thaipyn.appcore.activity.AppToolBarActivity;

/**
 * Navigation menu as a list. In a DrawerLayout (after setUp) it slides in from the start edge and the
 * toolbar's home button opens it; without setUp it stays a fixed panel. The host activity must
 * implement NavigationDrawerCallbacks.
 */
public abstract class AppNavigationDrawerFragment<T> extends Fragment
{
    public interface NavigationDrawerCallbacks<T>
    {
        void onNavigationDrawerItemSelected(ItemSelected<T> itemSelected);

        void onExitClick();
    }

    protected NavigationDrawerCallbacks<T> mCallbacks;
    protected ListView mDrawerListView;
    private BaseAdapter mAdapter;

    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private int mCurrentSelectedPosition;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mCallbacks = (NavigationDrawerCallbacks<T>) context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(getNavigationDrawerLayoutId(), container, false);
        mDrawerListView = view.findViewById(R.id.drawer_list);
        mAdapter = createDrawerAdapter();
        mDrawerListView.setAdapter(mAdapter);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                selectItem(position);
            }
        });
        return view;
    }

    /**
     * Makes the fragment a drawer of drawerLayout, opened and closed by the toolbar's home button.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout)
    {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                ((AppToolBarActivity) getActivity()).getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
    }

    public void selectItem(int position)
    {
        mCurrentSelectedPosition = position;
        ItemSelected<T> itemSelected = getItemSelected(position);
        closeDrawer();
        if (mCallbacks != null && itemSelected != null)
        {
            mCallbacks.onNavigationDrawerItemSelected(itemSelected);
        }
    }

    /**
     * Marks the row as selected without telling the host; a position outside the list marks none.
     */
    public void highLightPosition(int position)
    {
        mCurrentSelectedPosition = position;
        if (position >= 0 && position < mAdapter.getCount())
        {
            getItemSelected(position);
        }
    }

    public int getCurrentSelectedPosition()
    {
        return mCurrentSelectedPosition;
    }

    public boolean isDrawerOpen()
    {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer()
    {
        if (mDrawerLayout != null)
        {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    protected abstract int getNavigationDrawerLayoutId();

    protected abstract BaseAdapter createDrawerAdapter();

    /**
     * Marks the row at position as selected and returns its item.
     */
    protected abstract ItemSelected<T> getItemSelected(int position);
}
