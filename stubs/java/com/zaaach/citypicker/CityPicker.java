// Stand-in for the CityPicker library (com.zaaach.citypicker): a dialog listing the app's cities
// (app.city.CityRepository) under the located and the current city; a tap hands the pick back.
package com.zaaach.citypicker;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

import app.city.CityRepository;
import app.location.LocationHelper;
import cn.briletia.core.utils.WeicheCity;

public class CityPicker {
    public static final String TAG = "CityPicker";

    private final FragmentManager fragmentManager;
    private boolean enableAnimation;
    private LocatedCity locatedCity;
    private OnPickListener onPickListener;

    private CityPicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public static CityPicker from(Fragment fragment) {
        return new CityPicker(fragment.getChildFragmentManager());
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity.getSupportFragmentManager());
    }

    public CityPicker enableAnimation(boolean enable) {
        this.enableAnimation = enable;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity city) {
        this.locatedCity = city;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.onPickListener = listener;
        return this;
    }

    public void show() {
        PickerDialog dialog = new PickerDialog();
        dialog.cities = buildCities();
        dialog.listener = onPickListener;
        // The flag is kept on the dialog but never read, so the picker always opens without the
        // slide animation the CityPicker library applies when it is enabled.
        dialog.enableAnimation = enableAnimation;
        dialog.show(fragmentManager, TAG);
    }

    /** The located city first (if any), then the current city, then every city of the list. */
    private List<City> buildCities() {
        List<City> cities = new ArrayList<>();
        if (locatedCity != null && locatedCity.getName() != null) {
            cities.add(locatedCity);
        }
        WeicheCity current = LocationHelper.getCurrentCity();
        if (current != null) {
            cities.add(new City(current.getCity(), current.getProvince(), "当前城市", String.valueOf(current.getId())));
        }
        // Rows come from the app's CityRepository, whereas the CityPicker library reads its own
        // bundled city database.
        List<WeicheCity> all = CityRepository.INSTANCE.getCityList();
        if (all != null) {
            for (WeicheCity c : new ArrayList<>(all)) {
                cities.add(new City(c.getCity(), c.getProvince(), c.getCityPinyin(), String.valueOf(c.getId())));
            }
        }
        return cities;
    }

    public static class PickerDialog extends DialogFragment {
        List<City> cities = new ArrayList<>();
        OnPickListener listener;
        boolean enableAnimation;
        private boolean picked;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            List<String> labels = new ArrayList<>();
            for (City city : cities) {
                String label = city.getName();
                if (city instanceof LocatedCity || "当前城市".equals(city.getPinyin())) {
                    label = city.getPinyin() + "：" + city.getName();
                }
                labels.add(label);
            }
            ListView listView = new ListView(requireContext());
            listView.setId(android.R.id.list);
            listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, labels));
            // No row here ever calls onLocate, unlike the CityPicker library, which calls it when
            // the user asks to locate again from the located-city entry.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                picked = true;
                if (listener != null) {
                    listener.onPick(position, cities.get(position));
                }
                dismissAllowingStateLoss();
            });
            return new AlertDialog.Builder(requireContext()).setTitle("选择城市").setView(listView).create();
        }

        @Override
        public void onDismiss(@NonNull android.content.DialogInterface dialog) {
            super.onDismiss(dialog);
            if (!picked && listener != null) {
                listener.onCancel();
            }
        }
    }
}
