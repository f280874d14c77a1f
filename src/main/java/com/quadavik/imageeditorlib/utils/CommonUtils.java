/*
 * Measures the maximum texture size by setting up a short-lived EGL display, an ES 2 context and a
 * 64x64 pbuffer. It reads GL_MAX_TEXTURE_SIZE, then releases the surface, the context and the
 * display. The result never drops below 2048, which is also the answer on any failure.
 */
package com.quadavik.imageeditorlib.utils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

public class CommonUtils
{
    // The smallest GL_MAX_TEXTURE_SIZE that OpenGL ES 2 guarantees
    private static final int MIN_TEXTURE_SIZE = 2048;

    // Largest texture the GPU takes, read from a throw-away EGL context
    public static int getGLESTextureLimitEqualAboveLollipop()
    {
        // Catching Throwable covers both exceptions and errors raised by the EGL and GL calls.
        try
        {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(display, version, 0, version, 1);
            int[] attribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0);
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // The tiny pbuffer exists so the context can be made current, since glGetIntegerv
            // reads from the current context.
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, surface, surface, context);
            int[] size = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            // The context is unbound before the surface and context are destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
            // A reported 4096 passes through, while a 0 left in size[0] by a failed query becomes
            // 2048.
            return Math.max(size[0], MIN_TEXTURE_SIZE);
        }
        catch(Throwable t)
        {
            return MIN_TEXTURE_SIZE;
        }
    }
}
