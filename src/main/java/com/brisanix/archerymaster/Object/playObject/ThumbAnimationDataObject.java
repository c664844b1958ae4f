/*
 * One animation segment: graphicType picks the thumb image, and the thumb moves linearly from
 * start to end over duration.
 */
package com.brisanix.archerymaster.Object.playObject;

public class ThumbAnimationDataObject{
    public int graphicType = 0;
    public int duration = 0;
    public float[] start;
    public float[] end;

    public ThumbAnimationDataObject(int pGraphicType, int pDuration, float[] pStart, float[] pEnd){
        graphicType = pGraphicType;
        duration = pDuration;
        start = pStart;
        end = pEnd;
    }
}
