/*
 * Moves a displayed number one step per update toward a target, writing each step to the view as
 * text; for example, from 10 with setValue(13), three updates show 11, 12 and 13. The current and
 * target values can be saved to and restored from a Bundle.
 */
package com.brisanix.archerymaster.utils;

import android.os.Bundle;

public class DecoratedCharacterAnimator
{
    private DecoratedCharacter view;

    private int value = 0;
    private int toValue = 0;

    public DecoratedCharacterAnimator(DecoratedCharacter view, int value)
    {
        this.view = view;
        this.value = value;
        toValue = value;
    }

    public DecoratedCharacterAnimator(DecoratedCharacter view, Bundle bundle)
    {
        this.view = view;

        value = bundle.getInt("value");
        toValue = bundle.getInt("toValue");
    }

    public Bundle getDataBundle()
    {
        Bundle bundle = new Bundle();

        bundle.putInt("value", value);
        bundle.putInt("toValue", toValue);

        return bundle;
    }

    public void setValue(int value)
    {
        toValue = value;
    }

    public void update()
    {
        if( value != toValue )
        {
            if( toValue > value )
                ++value;
            else
                --value;

            view.setValue(value + "");
        }
    }
}
