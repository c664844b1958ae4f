package com.brisanix.archerymaster;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class OpenGLUtils {
	
	/**
	 * Returns 0 if either shader fails to compile or linking fails; callers must check for 0.
	 */
	public static int LoadProgram(String vs, String fs)
    {
		
        int vsid = LoadShader(vs, GLES20.GL_VERTEX_SHADER);

        if (vsid == 0)
            return 0;

        int fsid = LoadShader(fs, GLES20.GL_FRAGMENT_SHADER);

        if (fsid == 0)
            return 0;

        int pid = GLES20.glCreateProgram();

        GLES20.glAttachShader(pid, vsid);
        GLES20.glAttachShader(pid, fsid);
        GLES20.glLinkProgram(pid);

        int[] lstatus = new int[] { 0 };
        GLES20.glGetProgramiv(pid, GLES20.GL_LINK_STATUS, lstatus, 0);

        if (lstatus[0] <= 0)
        {
            return 0;
        }
        
        
        // Shaders can be deleted once linked; the program keeps what it needs.
        GLES20.glDeleteShader(vsid);
        GLES20.glDeleteShader(fsid);

        return pid;
    }
	
	public static int LoadShader(String shaderCode, int type)
    {
		
        int[] param = new int[] { 0 };

        int sid = GLES20.glCreateShader(type);

        GLES20.glShaderSource(sid, shaderCode);
        GLES20.glCompileShader(sid);
        GLES20.glGetShaderiv(sid, GLES20.GL_COMPILE_STATUS, param, 0);

        // A failed compile returns 0 so LoadProgram can stop early.
        if (param[0] == 0)
            return 0;
        
        return sid;
    }
	
	/**
	 * Any GL or upload error is swallowed and the generated id is still returned; with fRecycle the
	 * bitmap is recycled in either case.
	 */
	public static int LoadTexture(Bitmap  bitmap, boolean fRecycle)
    {
        int[] ids = new int[1];

        try
        {
            GLES20.glGenTextures(1, ids, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        catch (Exception e)
        {
        }

        if (fRecycle){
        	bitmap.recycle();
        }

        return ids[0];
    }
    
    public static ShortBuffer createDrawListBuffer() {
    	
    	// Two triangles (0,1,2) and (0,2,3) cover the four corners of one quad.
    	final short m_iIndexBuffer[] =
                {0, 1, 2, 0, 2, 3};	//vertex drawing list

        ByteBuffer dlb = ByteBuffer.allocateDirect(m_iIndexBuffer.length * (Short.SIZE / 8));
        dlb.order(ByteOrder.nativeOrder());

        ShortBuffer m_vbIndexBuffer = dlb.asShortBuffer();
        m_vbIndexBuffer.put(m_iIndexBuffer);
        m_vbIndexBuffer.position(0);
        
        return m_vbIndexBuffer;
    }
    
    /**
     * Each vertex is x, y, z, u, v, five floats or 20 bytes, which is the stride draw code uses.
     * The edges are screen offsets from the object's position; they are negated, because the
     * camera mirrors x and y. (-16,-16,16,16) gives a 32 by 32 quad centred on the origin.
     */
    public static FloatBuffer createVertexBuffer(float top, float left, float bottom, float right) { 
    	
    	float m_fVertexBuffer[] =
                { -right, -top, 0, 1f, 0f,
                  -right, -bottom, 0, 1f, 1f,
                  -left, -bottom, 0, 0f, 1f,
                  -left, -top, 0, 0f, 0f};


    	ByteBuffer dlb = ByteBuffer.allocateDirect(m_fVertexBuffer.length * (Float.SIZE / 8));
        dlb.order(ByteOrder.nativeOrder());

        FloatBuffer m_vbVertexBuffer = dlb.asFloatBuffer();
        m_vbVertexBuffer.put(m_fVertexBuffer);
        m_vbVertexBuffer.position(0);
        
        return m_vbVertexBuffer;
    }
    
    public static float rnd(float min, float max) {
        max -= min;
        return max * (float) Math.random() + min;
    }
}
