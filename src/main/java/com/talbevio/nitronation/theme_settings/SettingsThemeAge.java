/*
 * Builds the theme settings screen: a live wallpaper switch, a wallpaper state label, two
 * background theme previews and a list of cars. Each toggle of the switch rebuilds the previews
 * and car list for the new mode, reports it through TrackingHelper and broadcasts
 * LAUNCHER_SET_WALLPAPER with the wallpaper type, adding the current static index when static. A
 * receiver for ACTION_WALLPAPER_CHANGED, registered in onCreateView and unregistered in
 * onDestroyView, resyncs the label, car list and switch when the wallpaper changes. onResume
 * rebuilds the previews and car list from the current wallpaper type.
 */
package com.talbevio.nitronation.theme_settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.talbevio.analytics.TrackingHelper;
import com.talbevio.launcher.Launcher;
import com.talbevio.nitronation.R;
import com.talbevio.settings.adapters.ThemesAdapter;
import com.talbevio.settings.fragments.SettingsThemeAgeFragment;
import com.talbevio.settings.models.Theme;
import com.talbevio.tmanager.ThemeManager;
import com.talbevio.wallpaper.WallpaperHelper;
import com.talbevio.wallpaper.WallpaperSetter;

import java.io.InputStream;
import java.util.ArrayList;

public class SettingsThemeAge extends SettingsThemeAgeFragment {
    FrameLayout frameLayout1;
    FrameLayout frameLayout2;

    Activity mContext;
    View wallpaperView1;
    View wallpaperView2;
    /**
     * Root view kept so onResume can find the state label and rebuild the lists after creation.
     */
    View resumedView;
    /**
     * Guards onDestroyView so the receiver is unregistered once; unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    private boolean isRegistered = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.launcher_settings_dialog_theme_age, container,
                false);
        final View rootView = view;
        resumedView = view;
        mContext = getActivity();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("ACTION_WALLPAPER_CHANGED")) {
                    final TextView wallpaperState = (TextView) rootView.findViewById(R.id.wallpaper_state);
                    wallpaperState.setText(WallpaperHelper.getWallpaperState(mContext));
                    // Only the car list is rebuilt here, not the background previews.
                    modifyCarsView(rootView, WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));
                    Switch swLiveWallpaper = (Switch) rootView.findViewById(R.id.sw_theme_live);
                    // The listener is removed before setChecked so the programmatic change does
                    // not fire it and send another LAUNCHER_SET_WALLPAPER broadcast; the listener
                    // set afterwards does the same work as the one in onCreateView.
                    swLiveWallpaper.setOnCheckedChangeListener(null);
                    swLiveWallpaper.setChecked(WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));
                    swLiveWallpaper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView,
                                boolean isChecked) {
                            modifyCarsView(rootView, isChecked);
                            initBackgroundViews(rootView, isChecked);
                            Context context = Launcher.getInstance();
                            // The flag passed is the inverse of isChecked, so it is true when
                            // switching to a static wallpaper.
                            TrackingHelper.wallpaperSetOnSettings(context, !isChecked);
                            Intent homeIntent = new Intent("LAUNCHER_SET_WALLPAPER");
                            homeIntent.putExtra("PackageName", mContext.getPackageName());
                            if (isChecked) {
                                homeIntent.putExtra("WallpaperType", "LIVE");
                                wallpaperState.setText(WallpaperHelper.getLiveStateString(getContext()));
                            } else {
                                homeIntent.putExtra("WallpaperType", "STATIC");
                                // A static wallpaper needs its index in the broadcast; live needs
                                // only the type.
                                homeIntent.putExtra("WallpaperID", WallpaperSetter.getCurrentWallpaperIndex(getContext()));
                                wallpaperState.setText(WallpaperHelper.getStaticStateString(getContext()));
                            }
                            getContext().sendBroadcast(homeIntent);
                        }
                    });
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_WALLPAPER_CHANGED");
        // Registered on the fragment's context here and unregistered in onDestroyView;
        // isRegistered records which state applies.
        getContext().registerReceiver(receiver,filter);
        isRegistered = true;
        final TextView wallpaperState = (TextView) view.findViewById(R.id.wallpaper_state);
        wallpaperState.setText(WallpaperHelper.getWallpaperState(mContext));
        frameLayout1 = (FrameLayout) view.findViewById(R.id.frameLayout1);
        frameLayout2 = (FrameLayout) view.findViewById(R.id.frameLayout2);
        // frameLayout1 and frameLayout2 must be assigned before this call, since
        // initBackgroundViews empties and fills them; both the previews and the car list follow
        // the current wallpaper type.
        initBackgroundViews(view,WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));
        modifyCarsView(view,WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));
        Switch swLiveWallpaper = (Switch) view.findViewById(R.id.sw_theme_live);
        swLiveWallpaper.setTextOff("Off");
        swLiveWallpaper.setTextOn("On");
        // setChecked runs before the listener is attached, so the initial state sends no
        // broadcast.
        swLiveWallpaper.setChecked(WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));
        swLiveWallpaper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView,
                    boolean isChecked) {
                Log.i("Settings", "live");
                modifyCarsView(rootView,isChecked);
                initBackgroundViews(rootView, isChecked);
                Context context = Launcher.getInstance();


                TrackingHelper.wallpaperSetOnSettings(context, !isChecked);

                Intent homeIntent = new Intent("LAUNCHER_SET_WALLPAPER");
                homeIntent.putExtra("PackageName", mContext.getPackageName());
                if (isChecked) {
                    homeIntent.putExtra("WallpaperType","LIVE");



                    wallpaperState.setText(WallpaperHelper.getLiveStateString(getContext()));
                } else {
                    homeIntent.putExtra("WallpaperType","STATIC");
                    homeIntent.putExtra("WallpaperID", WallpaperSetter.getCurrentWallpaperIndex(getContext()));
                    wallpaperState.setText(WallpaperHelper.getStaticStateString(getContext()));
                }
                getContext().sendBroadcast(homeIntent);


            }
        });
        return view;
    }

    private void initBackgroundViews(View view,boolean isChecked) {
        // Both frames are emptied so a rebuild replaces the previews instead of stacking them.
        frameLayout1.removeAllViews();
        frameLayout2.removeAllViews();
        {
            ArrayList<Theme> drawables = loadScreenLockDrawables();

            // The local class captures isChecked and, on every notifyDataSetChanged, rebuilds
            // fresh views for positions 0 and 1 into both frames.
            class ThemeAdapterNew extends ThemesAdapter {
                public ThemeAdapterNew(
                        Activity activity,
                        ArrayList<Theme> themes
                ) {
                    super(activity,themes,isChecked);

                }
                @Override
                public void notifyDataSetChanged() {
                    super.notifyDataSetChanged();
                    frameLayout1.removeAllViews();
                    frameLayout2.removeAllViews();
                    // getView with null convertView and parent builds a new view each time; only
                    // the first two themes are shown.
                    wallpaperView1 = getView(0,null,null);
                    wallpaperView2 = getView(1,null,null);
                    frameLayout1.addView(wallpaperView1);
                    frameLayout2.addView(wallpaperView2);
                }
            }
            ThemesAdapter themesAdapter = new ThemeAdapterNew(getActivity(), drawables);
            wallpaperView1 = themesAdapter.getView(0,null,null);
            wallpaperView2 = themesAdapter.getView(1,null,null);
            frameLayout1.addView(wallpaperView1);
            frameLayout2.addView(wallpaperView2);
        }
    }

    public CarsAdapter carsAdapter;

    private void modifyCarsView(View view, final boolean isChecked) {
        ListView listView = (ListView) view.findViewById(R.id.lvThemesCar);
        ArrayList<Theme> themesCars = loadCars();

        Log.e("1", "themesCars="+themesCars);

        // A new adapter is made on every call, so it rereads the selected car and takes the
        // current isChecked; the public field always points to the latest one, which onResume
        // uses.
        carsAdapter =
            new CarsAdapter(getActivity(), themesCars, isChecked);
        listView.setAdapter(carsAdapter);
        listView.setClickable(isChecked);
    }

    protected ArrayList<Theme> loadCars() {
        Context themeContext = ThemeManager.getInstance(getActivity()).getCurrentThemeContext();
        AssetManager am = themeContext.getAssets();
        // Titles and thumbnail file names are parallel arrays matched by index j.
        String[] carsRaw = ThemeManager.getInstance(getActivity()).getThemeStringArray("theme_cars_ages");
        String[] carsTitles = ThemeManager.getInstance(getActivity()).getThemeStringArray("theme_cars_ages_titles");
        ArrayList<Theme> themeArrayList = new ArrayList<>();
        if (carsRaw != null) {
            for (int j = 0; j < carsRaw.length; j++) {
                // Any exception, from an asset that fails to open or a missing title, is caught
                // and that car skipped, so later cars move up a position, which also changes the
                // index they pass to CarSettings; try-with-resources closes each stream.
                try (InputStream stream = am.open("themes_thumbnails/" + carsRaw[j])) {

                    Drawable dr = Drawable.createFromStream(stream, null);
                    themeArrayList.add(new Theme(carsTitles[j], dr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return themeArrayList;
    }

    @Override
    public void onResume() {
        // onPause comes from the parent fragment; carsAdapter was set in onCreateView, which runs
        // before any resume.
        if (onPause) {
            carsAdapter.onResume();
            carsAdapter.notifyDataSetChanged();
        }
        super.onResume();
        final TextView wallpaperState = (TextView) resumedView.findViewById(R.id.wallpaper_state);
        wallpaperState.setText(WallpaperHelper.getWallpaperState(mContext));
        // Rebuilding here picks up a wallpaper type that changed while the screen was paused.
        initBackgroundViews(resumedView,WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));
        modifyCarsView(resumedView,WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));

        Log.i("billing", "theme on resume");
    }

    private BroadcastReceiver receiver;

    @Override
    public void onDestroyView() {
        if (isRegistered) {
            isRegistered = false;
            getContext().unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }


    protected class ViewHolder {
        ImageView ivThumbnail;
        TextView tvTitle;
        TextView tvApply;
        View llThumbnailWithText;
        View llScreenLock;
    }
}
