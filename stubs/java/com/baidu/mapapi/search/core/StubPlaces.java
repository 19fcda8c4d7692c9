// The stand-in map server (not an SDK class): the places that location, geocode, reverse geocode and
// suggestion answer from: PLACES, which a test fills, and the entries of -Dstub.map.places,
// "name|address|province|city|district|businessCircle|lat|lng" separated by ';'.
package com.baidu.mapapi.search.core;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class StubPlaces {
    public static final List<PoiInfo> PLACES = new CopyOnWriteArrayList<>();

    public static List<PoiInfo> all() {
        List<PoiInfo> all = new ArrayList<>(PLACES);
        for (String entry : System.getProperty("stub.map.places", "").split(";")) {
            String[] field = entry.split("\\|", -1);
            if (field.length == 8) {
                PoiInfo place = new PoiInfo();
                place.name = field[0];
                place.address = field[1];
                place.province = field[2];
                place.city = field[3];
                place.area = field[4];
                place.businessCircle = field[5];
                place.location = new LatLng(Double.parseDouble(field[6]), Double.parseDouble(field[7]));
                all.add(place);
            }
        }
        return all;
    }

    /** All places, nearest to the point first. */
    public static List<PoiInfo> near(LatLng point) {
        List<PoiInfo> all = all();
        all.sort(Comparator.comparingDouble(place -> distance(place.location, point)));
        return all;
    }

    public static float distance(LatLng a, LatLng b) {
        float[] meters = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, meters);
        return meters[0];
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    /** Calls the listener, if any, on the main thread, where the SDK's callbacks come. */
    public static <L> void answer(L listener, Consumer<L> call) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> call.accept(listener));
        }
    }
}
