/*
 * Robolectric test of adding a car to a group. The group's car list first loads two seeded cars,
 * and the add button's intent opens AddCarToGroupActivity. Its form refuses a missing plate, then
 * a missing owner name, before it submits. Once the add screen finishes, resuming the paused list
 * reloads it with the new car in third place.
 */
package com.SylaLia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.QuavaTia.CarInfoModel;
import com.evverix.ecar.R;
import com.evverix.ecar.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class GroupCarsActivityTest extends ServerTest {

    @Test
    public void vehicleAddedThenListed() throws InterruptedException {
        logIn("demo", "123456", 0);
        ActivityController<GroupCarsActivity> controller = Robolectric.buildActivity(GroupCarsActivity.class,
                new Intent(context, GroupCarsActivity.class)).setup();
        GroupCarsActivity cars = controller.get();
        ListView list = cars.findViewById(R.id.car_lv);
        // The demo group starts with two cars, so a count of 2 means the first load is done.
        waitFor(() -> list.getAdapter().getCount() == 2);

        cars.findViewById(R.id.rightIv).performClick();
        Intent addIntent = shadowOf(cars).getNextStartedActivity();
        // Paused so that the resume below reloads the list, as happens on return from the add
        // screen.
        controller.pause();
        AddCarToGroupActivity add = Robolectric.buildActivity(AddCarToGroupActivity.class, addIntent).setup().get();
        add.findViewById(R.id.add_car_bt).performClick();
        assertEquals("Please enter the plate number", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etCarNo)).setText("B-55555");
        add.findViewById(R.id.add_car_bt).performClick();
        assertEquals("Please enter the owner's name", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etCarName)).setText("Zhang San");
        add.findViewById(R.id.add_car_bt).performClick();
        // The add screen finishes after the server has replied, so the list is resumed only once
        // the car exists.
        waitFor(add::isFinishing);

        controller.resume();
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The new car is appended at position 2, after the two seeded ones.
        assertEquals("B-55555", ((CarInfoModel) list.getAdapter().getItem(2)).PlateNo);
    }
}
