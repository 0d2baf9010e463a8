package com.ai.hyp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every id of the hand-written R classes names, in the compiled table, the resource of that type and name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandWrittenRTest {
    @Test
    public void handWrittenIdsAreTheCompiledIds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> r : new Class<?>[]{com.prisazo.huyingpai.R.class, com.prisazo.hyp.tv.R.class,
                com.prisazo.base.R.class, com.prisazo.base.game.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                for (Field f : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                    String name = type.getSimpleName() + "/" + f.getName().replace("Theme_", "Theme.");
                    assertEquals(r.getName() + "." + name, "com.ai.hyp.activity:" + name, res.getResourceName(f.getInt(null)));
                    checked++;
                }
            }
        }
        assertEquals(141, checked);
    }
}
