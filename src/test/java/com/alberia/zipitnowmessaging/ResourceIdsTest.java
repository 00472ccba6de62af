package com.alberia.zipitnowmessaging;

import static org.junit.Assert.assertEquals;

import com.alberia.zipitnowmessaging.palm.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The id classes hold R's numbers as literals: each field must equal R's field of the same name.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void idClassesMatchR() throws Exception {
        Class<?>[][] pairs = {
            {Layouts.class, R.layout.class}, {Strings.class, R.string.class}, {ViewIds.class, R.id.class},
            {AnimResourceIds.class, R.anim.class}, {ArrayResourceIds.class, R.array.class},
            {Menus.class, R.menu.class}, {RawResources.class, R.raw.class}, {Xmls.class, R.xml.class},
            {Dimen.class, R.dimen.class}};
        for (Class<?>[] pair : pairs) {
            for (Field field : pair[0].getFields()) {
                if (field.getType() == int.class && Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers())) {
                    assertEquals(pair[0].getSimpleName() + "." + field.getName(),
                            field.getInt(null), pair[1].getField(field.getName()).getInt(null));
                }
            }
        }
    }
}
