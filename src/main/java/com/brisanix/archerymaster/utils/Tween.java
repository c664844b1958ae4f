/*
 * Interpolates an array of numbers from start to end values over a duration, using one of six
 * easing curves chosen by type. Each update adds the elapsed time, turns it into a progress value
 * p along the curve, and writes start plus the scaled distance into positions for every property.
 * Once the elapsed time passes the duration, p is forced to 1 and isMotionFinished is set. Type,
 * timing, p and the endpoints can be saved to a Bundle and rebuilt by the second constructor.
 */
package com.brisanix.archerymaster.utils;

import android.os.Bundle;

public class Tween
{
    public static final int LINEAR_TWEEN          = 0;
    public static final int EASEIN_TWEEN          = 1;
    public static final int EASEOUT_TWEEN         = 2;
    public static final int EASEINOUT_TWEEN       = 3;
    public static final int ELASTIC_EASEIN_TWEEN  = 4;
    public static final int ELASTIC_EASEOUT_TWEEN = 5;

    private int type            = 0;
    private int duration        = 0;
    public  int passedTime      = 0;
    private float p             = 0;

    /**
     * starts and ends must have the same length, and positions is sized from starts.
     */
    public float[] starts;
    public float[] ends;
    public float[] positions;

    public boolean isMotionFinished = false;

    public Tween(float[] starts, float[] ends, int duration, int type)
    {
        this.starts = starts;
        this.ends = ends;

        this.duration = duration;

        this.type = type;

        init();
    }

    /**
     * positions is recreated empty, so it holds zeros until the next update.
     */
    public Tween(Bundle bundle)
    {
        this.type = bundle.getInt("type");
        this.duration = bundle.getInt("duration");
        this.passedTime = bundle.getInt("passedTime");
        this.p = bundle.getFloat("p");

        int propCount = bundle.getInt("propCount");

        starts = new float[propCount];
        ends  = new float[propCount];

        for( int i = 0; i < propCount; ++i )
        {
            starts[i] = bundle.getFloat("starts" + i);
            ends[i] = bundle.getFloat("ends" + i);
        }

        init();
    }

    public float elasticEaseIn (float t, float b, float c, float d, float a, float p)
    {
        if (t == 0)
            return b;

        float tPrime = t / d;

        if (tPrime == 1)
            return b + c;

        float s;

        // With p 0 the period defaults to 0.3 of the duration; this parameter shadows the field p.
        if (p == 0)
            p = d * .3f;

        // With a 0, as update passes, the amplitude becomes c and the phase offset is a quarter
        // period; for example, d 1000 gives p 300 and s 75.
        if (a == 0 || a < (float)Math.abs(c))
        {
            a = c;
            s = p / 4;
        }
        else
        {
            s = p / (2 * (float) Math.PI) * (float) Math.asin (c / a);
        }

        tPrime -= 1;

        return b + -(a * (float) Math.pow(2, 10f * tPrime) *
                (float) Math.sin( (tPrime * d - s) * (2 * Math.PI) / p));
    }

    public float elasticEaseOut (float t,float b , float c, float d, float a, float p)
    {
        if (t == 0)
            return b;

        float tPrime = t / d;

        if (tPrime == 1)
            return b + c;

        float s;

        if (p == 0)
            p = d * .3f;

        if (a == 0 || a < (float)Math.abs(c))
        {
            a = c;
            s = p / 4;
        }
        else
            s = p / (2 * (float) Math.PI) * (float) Math.asin (c / a);

        return (a * (float)Math.pow(2, -10 * tPrime) *
                (float)Math.sin((tPrime * d - s) * (2 * Math.PI) / p) + c + b);
    }

    public Bundle getDataBundle()
    {
        Bundle bundle = new Bundle();

        bundle.putInt("type", type);
        bundle.putInt("duration", duration);
        bundle.putInt("passedTime", passedTime);
        bundle.putFloat("p", p);

        bundle.putInt("propCount", starts.length);

        for( int i = 0; i < starts.length; ++i )
            bundle.putFloat("starts" + i, starts[i]);

        for( int i = 0; i < starts.length; ++i )
            bundle.putFloat("ends" + i, ends[i]);

        return bundle;
    }
    public void init()
    {
        positions = new float[starts.length];
    }

    public void update( int deltaTime )
    {
        passedTime += deltaTime;

        // With duration 0, any positive deltaTime goes straight to the final state; a type outside
        // 0 to 5 leaves p at its last value.
        if( passedTime <= duration )
        {
            switch (type)
            {
                case LINEAR_TWEEN:
                    p = easeLinear( passedTime, 0, 1, duration );
                    break;

                case EASEIN_TWEEN:
                    p = easeIn( passedTime, 0, 1, duration );
                    break;

                case EASEOUT_TWEEN:
                    p = easeOut( passedTime, 0, 1, duration );
                    break;

                case EASEINOUT_TWEEN:
                    p = easeInOut( passedTime, 0, 1, duration );
                    break;

                case ELASTIC_EASEIN_TWEEN:
                    p = elasticEaseIn( passedTime, 0, 1, duration, 0, 0 );
                    break;

                case ELASTIC_EASEOUT_TWEEN:
                    p = elasticEaseOut( passedTime, 0, 1, duration, 0, 0 );
                    break;
            }
        }
        else
        {
            // Past the duration p is exactly 1, so positions land on ends even when the last step
            // overshoots.
            p = 1;
            isMotionFinished = true;
        }

        // apply tween to all properties
        for( int i = 0; i < starts.length; ++i )
        {
            // Both branches give start plus (end - start) times p; for example, start 100, end 20
            // and p 0.25 give 80.
            if (starts[i] <= ends[i])
                positions[i] = starts[i] + ((ends[i] - starts[i]) * p);
            else
                positions[i] = starts[i] - ((starts[i] - ends[i]) * p);
        }
    }

    public float easeIn (float t, float b, float c, float d)
    {
        // Quadratic: halfway through the duration gives 0.25 of c.
        t /= d;
        return c * t * t + b;
    }

    public float easeInOut (float t,float b , float c, float d)
    {
        // Time is measured in half-durations: below 1 the first half rises as a square, and the
        // rest eases out; at t = d/2 the result is c/2.
        t /= d / 2;
        if (t < 1)
            return c / 2 * t * t + b;
        else
            t--;

        return -c / 2 * (t * (t - 2) - 1) + b;
    }

    public float easeLinear (float t, float b, float c, float d)
    {
        return c * t / d + b;
    }

    public float easeOut (float t, float b , float c, float d)
    {
        t /= d;
        // Halfway gives 0.75 of c, from 0.5 times 1.5.
        return -c * t * (t - 2) + b;
    }
}
