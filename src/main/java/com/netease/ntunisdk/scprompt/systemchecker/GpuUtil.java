/*
 * Reads the GPU renderer, vendor and GL version strings by querying OpenGL ES through EGL. The
 * first result is cached in a static field for the life of the process. On emulators, or when any
 * EGL step fails, the returned object holds empty strings.
 */
package com.netease.ntunisdk.scprompt.systemchecker;

import android.content.Context;
import android.opengl.EGL14;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.scprompt.ScpLog;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class GpuUtil {
    private static final String TAG = "GpuUtil";

    /**
     * Holds whatever the first call produced, including an all-empty result from an emulator or a
     * failed query, so the query is never retried in the process.
     */
    private static GpuInfo gpuInfoCache;

    public static GpuInfo getGpuInfo(Context context) {
        if (gpuInfoCache != null) {
            return gpuInfoCache;
        }

        gpuInfoCache = new GpuInfo();
        try {
            gpuInfoCache = doGetGpuInfo(context);
        } catch (Exception e) {
            ScpLog.e2(TAG, "getGpuInfo", e);
        }
        return gpuInfoCache;
    }

    public static GpuInfo doGetGpuInfo(Context context) {
        ScpLog.d(TAG, "doGetGpuInfo");
        GpuInfo gpuInfo = new GpuInfo();
        try {
            // Emulators get the empty-string object without touching EGL.
            boolean isEmulator = UniSdkUtils.isEmulator(context);
            ScpLog.d(TAG, "doGetGpuInfo", "isEmulator: ", isEmulator);
            if (isEmulator) {
                return gpuInfo;
            }

            EGLDisplay display;
            int[] version = new int[2];
            // Asks for an 8-bit RGBA config with no depth or stencil buffer. The attribute list
            // must end with EGL_NONE.
            int[] configSpec = { EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_NONE };
            int[] configNumber = new int[1];
            // Requests an OpenGL ES 2 context.
            int[] contextAttrs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
            EGLContext eglContext;
            EGL10 egl;
            EGLSurface pbuffer = EGL10.EGL_NO_SURFACE;
            try {
                egl = (EGL10) EGLContext.getEGL();
                display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                if (display == EGL10.EGL_NO_DISPLAY) {
                    return gpuInfo;
                }
                // eglInitialize fills version with the EGL major and minor numbers. A failure here
                // returns the empty result.
                if (!egl.eglInitialize(display, version)) {
                    return gpuInfo;
                } else if (!egl.eglChooseConfig(display, configSpec, null, 0, configNumber) ||
                        configNumber[0] <= 0) {
                    return gpuInfo;
                } else {
                    // The first eglChooseConfig call passes no array and only counts the matching
                    // configs into configNumber. This second step allocates an array of that size
                    // and fills it.
                    EGLConfig[] configs = new EGLConfig[configNumber[0]];
                    if (!egl.eglChooseConfig(display, configSpec, configs, configNumber[0], configNumber)) {
                        return gpuInfo;
                    } else {
                        // Only the first matching config is used.
                        EGLConfig config = configs[0];
                        // An existing current context is reused as is. Only when there is none are
                        // a context and a small pbuffer surface created and made current, and they
                        // are released once the GL strings are read.
                        eglContext = egl.eglGetCurrentContext();
                        if (eglContext == EGL10.EGL_NO_CONTEXT) {
                            eglContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttrs);
                            int[] surfaceAttrs = { EGL10.EGL_WIDTH, 100, EGL10.EGL_HEIGHT, 100, EGL10.EGL_NONE };
                            pbuffer = egl.eglCreatePbufferSurface(display, config, surfaceAttrs);
                            if (pbuffer == EGL10.EGL_NO_SURFACE) {
                                // The context was created before the surface failed, so it is
                                // destroyed here so that it is not leaked.
                                egl.eglDestroyContext(display, eglContext);
                                return gpuInfo;
                            } else if (!egl.eglMakeCurrent(display, pbuffer, pbuffer, eglContext)) {
                                egl.eglDestroySurface(display, pbuffer);
                                egl.eglDestroyContext(display, eglContext);
                                return gpuInfo;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ScpLog.e2(TAG, "doGetGpuInfo", e);
                return gpuInfo;
            }

            // 查询当前GPU的GL信息
            GL10 gl10 = (GL10) eglContext.getGL();
            // glGetString answers for whichever context is current: the caller's own if one
            // existed, otherwise the temporary one made above.
            gpuInfo.renderer = gl10.glGetString(GL10.GL_RENDERER);
            gpuInfo.vendor = gl10.glGetString(GL10.GL_VENDOR);
            gpuInfo.glVersion = gl10.glGetString(GL10.GL_VERSION);
            // Teardown runs only when this method created the pbuffer, which is also the only case
            // in which it created a context. A pre-existing context is left current and untouched.
            if (pbuffer != EGL10.EGL_NO_SURFACE) {
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(display, pbuffer);
                egl.eglDestroyContext(display, eglContext);
            }
        } catch (Exception e) {
            ScpLog.e2(TAG, "doGetGpuInfo", e);
        }
        return gpuInfo;
    }

    /**
     * Fields default to empty strings, so a value that was never read shows as "" rather than
     * null.
     */
    public static class GpuInfo {
        public String renderer;
        public String vendor;
        public String glVersion;

        public GpuInfo() {
            renderer = "";
            vendor = "";
            glVersion = "";
        }
    }
}
