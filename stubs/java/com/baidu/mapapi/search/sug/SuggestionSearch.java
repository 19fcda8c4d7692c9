// Stand-in for com.baidu.mapapi.search.sug.SuggestionSearch: the StubPlaces whose name holds the
// keyword (in the option's city when limited), on the main thread.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        SuggestionResult result = new SuggestionResult();
        for (PoiInfo place : StubPlaces.all()) {
            if (StubPlaces.contains(place.name, option.keyword)
                    && (!option.cityLimit || option.city == null || StubPlaces.contains(place.city, option.city))) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place.name;
                info.city = place.city;
                info.district = place.area;
                info.address = place.address;
                info.pt = place.location;
                result.suggestions.add(info);
                result.error = SearchResult.ERRORNO.NO_ERROR;
            }
        }
        StubPlaces.answer(listener, l -> l.onGetSuggestionResult(result));
        // Always true here; the SDK returns whether the search was sent.
        return true;
    }
}
