/*
 * Draws a string as a row of textured quads, one per character. Each character's texture is found
 * from its index in textureMap, using the same index in itextIDs. Setting the value rebuilds that
 * texture list and the total width, and setting x, y or scale recomputes the top-left draw point
 * from the alignment codes. draw then places each glyph one graphicWidth step, times scale, to the
 * right of that point. Position, scale, alpha and text can be saved to a Bundle and restored
 * through the second constructor, which still needs the same texture arguments.
 */
package com.brisanix.archerymaster.utils;

import android.opengl.GLES20;
import android.os.Bundle;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class DecoratedCharacter
{
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    public float x = 0;
    public float y = 0;

    private float   scale = 1;
    public  float   alpha = 1;

    // hAlign: 1 = left, 2 = right, 5 = center; vAlign: 4 = bottom, 5 = middle, otherwise top
    private int         hAlign  = 1;
    private int         vAlign  = 3;
    private String      value   = "";
    private float       width   = 0.0f;

    private float   drawX = 0;
    private float   drawY = 0;

    /**
     * Holds one texture handle per character of value, in order; it is rebuilt whenever value
     * changes.
     */
    private int[]       textureDrawIDs;
    private String      textureMap;

    private int[]   itextIDs;

    private int     graphicWidth        = 0;
    private int     graphicHeight       = 0;

    public DecoratedCharacter( GL2GameSurfaceRenderer renderer,
                               float x,
                               float y,
                               String value,
                               String textureMap,
                               int[] itextIDs,
                               int width,
                               int height,
                               int graphicWidth,
                               int graphicHeight,
                               int hAlign,
                               int vAlign)
    {
        this.x      = x;
        this.y      = y;

        this.value  = value;

        init(renderer,
             textureMap,
             itextIDs,
             width,
             height,
             graphicWidth,
             graphicHeight,
             hAlign,
             vAlign);
    }

    /**
     * Restores the state written by getDataBundle; the texture and layout arguments are not in the
     * bundle and must be supplied again.
     */
    public DecoratedCharacter( GL2GameSurfaceRenderer renderer,
                               Bundle bundle,
                               String textureMap,
                               int[] itextIDs,
                               int width,
                               int height,
                               int graphicWidth,
                               int graphicHeight,
                               int hAlign,
                               int vAlign)
    {
        x = bundle.getFloat("x");
        y = bundle.getFloat("y");

        scale = bundle.getFloat("scale");
        alpha = bundle.getFloat("alpha");

        value = bundle.getString("value");

        init(renderer,
             textureMap,
             itextIDs,
             width,
             height,
             graphicWidth,
             graphicHeight,
             hAlign,
             vAlign);
    }

    private void arrangeDrawTextureList()
    {
        int textureDrawIndex = 0;

        int valueLength = value.length();

        textureDrawIDs = new int[valueLength];

        for( int i = 0; i < valueLength; ++i )
        {
            // Every character of value must appear in textureMap, because indexOf returns -1
            // otherwise and the array lookup throws.
            textureDrawIndex        = textureMap.indexOf(value.charAt(i));
            textureDrawIDs[i]  = itextIDs[textureDrawIndex];
        }

        // Width uses the spacing, not the quad size; for example, 3 characters with graphicWidth
        // 40 give a width of 120.
        width = graphicWidth * valueLength;

        calculateDrawPosition();
    }

    private void calculateDrawPosition()
    {
        switch( hAlign )
        {
            case 1:
                drawX = x;
                break;

            case 2:
                // Right alignment ends the row at x: with x 500, width 120 and scale 0.5, drawX is
                // 440.
                drawX = x - width * scale;
                break;

            case 5:
                // Center: with x 500, width 120 and scale 1, drawX is 440.
                drawX = x - ( width * scale) / 2;
                break;
        }

        switch( vAlign )
        {
            case 4:
                // Bottom alignment puts the row's lower edge on y: with y 300, graphicHeight 50
                // and scale 2, drawY is 200.
                drawY = y - graphicHeight * scale;
                break;

            case 5:
                drawY = y - ( graphicHeight * scale) / 2;
                break;

            default:
                drawY = y;
                break;
        }
    }

    /**
     * Drops the references only; draw must not be called afterwards, since the glyph list and
     * buffers are null.
     */
    public void destroy()
    {
        textureDrawIDs  = null;
        vertexBuffer    = null;
        drawListBuffer = null;
    }

    public void draw(GL2GameSurfaceRenderer renderer)
    {
        // One alpha value is set for the whole row before the glyph loop.
        GLES20.glUniform1f( renderer.iAlpha, alpha );

        for( int i = 0; i < textureDrawIDs.length; ++i )
        {
            // Set the buffer to read the first coordinate from the x,y,z, u and v array
            vertexBuffer.position(0);
            // The stride is 20 bytes: five 4-byte floats per vertex, three for position and then
            // two for texture coordinates.
            GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, (3 + 2) * 4, vertexBuffer);

            // Set the buffer to read the first coordinate from the s and t array
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, (3 + 2) * 4, vertexBuffer);

            // Create a unit matrix
            android.opengl.Matrix.setIdentityM(renderer.m_fIdentity, 0);

            // Translate to x,y position
            android.opengl.Matrix.translateM( renderer.m_fIdentity,
                                              0,
                                              -(drawX + (graphicWidth * i) * scale),
                                              -drawY,
                                              1 );

            // Compute a view/projection matrix
            android.opengl.Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
            // The translation set above moves glyph i by graphicWidth*i*scale from drawX; for
            // example, graphicWidth 40, scale 0.5 and i 2 give 40 units. Projection is applied
            // last, so the result is projection*view*translation.
            android.opengl.Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

            // scaleM multiplies on the right, so each quad is scaled about its own origin before
            // the translation, and z is flattened to 0.
            android.opengl.Matrix.scaleM( renderer.m_fVPMatrix, 0, scale, scale, 0 );

            // Pass the matrix into the shader program
            GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

            // Bind texture to texture unit 0
            GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textureDrawIDs[i] );
            // Each glyph binds its own texture and draws two triangles from the six indices in
            // drawListBuffer.
            GLES20.glUniform1i( renderer.iTexLoc, 0 );

            // Draw our object
            GLES20.glDrawElements(GLES20.GL_TRIANGLES,
                                  6,
                                  GLES20.GL_UNSIGNED_SHORT,
                                  drawListBuffer);
        }
    }

    public Bundle getDataBundle()
    {
        Bundle bundle = new Bundle();

        bundle.putFloat("x", x);
        bundle.putFloat("y", y);

        bundle.putFloat("scale", scale);
        bundle.putFloat("alpha", alpha);

        bundle.putString("value", value);

        return bundle;
    }

    public float getScale()
    {
        return scale;
    }

    public String getValue()
    {
        return value;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    /**
     * The width and height size the quad, while graphicWidth sets the spacing and the alignment.
     */
    public void init( GL2GameSurfaceRenderer renderer,
                      String textureMap,
                      int[] itextIDs,
                      int width,
                      int height,
                      int graphicWidth,
                      int graphicHeight,
                      int hAlign,
                      int vAlign)
    {
        this.graphicWidth   = graphicWidth;
        this.graphicHeight  = graphicHeight;

        this.hAlign = hAlign;
        this.vAlign = vAlign;

        this.itextIDs = itextIDs;
        this.textureMap = textureMap;

        vertexBuffer        = OpenGLUtils.createVertexBuffer(0, 0, height, width);
        drawListBuffer      = OpenGLUtils.createDrawListBuffer();

        // Must run last, because it reads textureMap, itextIDs, graphicWidth and the alignments
        // set above.
        arrangeDrawTextureList();
    }

    public void setScale( float scale )
    {
        this.scale = scale;

        // The draw position depends on scale for right, center, bottom and middle alignment, so it
        // is recomputed.
        calculateDrawPosition();
    }

    /**
     * Returns true when it replaced the value and rebuilt the glyph list and width, and false when
     * given the String it already holds.
     */
    public boolean setValue( String string )
    {
        if( value != string )
        {
            value = string;
            arrangeDrawTextureList();

            return true;
        }
        else
            return false;
    }

    public void setX( float x )
    {
        this.x = x;

        calculateDrawPosition();
    }

    public void setY( float y )
    {
        this.y = y;

        calculateDrawPosition();
    }
}
