/*
 * Calls MatureCardAdapter's OnCardMapReadyCallback.onMapReady with a Mockito GoogleMap, as Play
 * services would once the map is ready. The test then checks what the callback did: one marker per
 * user, each tagged with that user's id; the camera framed to bounds; zoom and scroll gestures
 * turned off; and the map kept as the layout's tag. BitmapDescriptorFactory and
 * CameraUpdateFactory are mocked statically, because their real static methods need an initialised
 * maps client.
 */
package com.jalritec.mature.adapter;

import static org.junit.Assert.assertSame;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.jalritec.mature.Tests;
import com.jalritec.mature.activity.MainActivity;
import com.jalritec.mature.entity.AppUserInfo;
import com.match.library.entity.ConvergeLocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** The card's map of both users, driven as Play services would drive it. */
@RunWith(RobolectricTestRunner.class)
public class CardMapTest {

    @Test
    public void aReadyMapShowsBothUsersFramedAndStill() {
        StubServer server = Tests.server();
        AppUserInfo me = Tests.signUp(server, "Mapping Mary");
        // User 10003's server detail supplies the second user, read from its baseInfo as an
        // AppUserInfo.
        AppUserInfo near = new Gson().fromJson(Tests.detail(server, "10003").get("baseInfo"), AppUserInfo.class);
        // The adapter only needs an activity; MainActivity can start because signUp already stored
        // a login.
        MatureCardAdapter adapter = new MatureCardAdapter(Tests.start(MainActivity.class, new Intent()));
        // A plain View stands for the map layout; the callback stores the map as its tag.
        View mapLayout = new View(org.robolectric.RuntimeEnvironment.getApplication());
        GoogleMap map = mock(GoogleMap.class);
        UiSettings settings = mock(UiSettings.class);
        Marker marker = mock(Marker.class);
        when(map.getUiSettings()).thenReturn(settings);
        // Both addMarker calls return this same mock, so both setTag calls are verified on it.
        when(map.addMarker(any())).thenReturn(marker);
        // The static mocks exist only inside this block, so the camera call is verified before it
        // closes.
        try (MockedStatic<BitmapDescriptorFactory> icons = mockStatic(BitmapDescriptorFactory.class);
             MockedStatic<CameraUpdateFactory> camera = mockStatic(CameraUpdateFactory.class)) {
            adapter.new OnCardMapReadyCallback(mapLayout, new ConvergeLocationInfo(me, near)).onMapReady(map);
            camera.verify(() -> CameraUpdateFactory.newLatLngBounds(any(), anyInt(), anyInt(), anyInt()));
        }
        assertSame(map, mapLayout.getTag());
        verify(map, times(2)).addMarker(any());
        verify(marker).setTag(me.getUserId());
        verify(marker).setTag(near.getUserId());
        verify(settings).setZoomGesturesEnabled(false);
        verify(settings).setScrollGesturesEnabled(false);
    }
}
