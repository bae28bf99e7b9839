package com.talbevio.gdx;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Stand-in for a device's GL and screen, so that libGDX listeners (lock screens, live wallpaper)
 * run on libGDX's headless backend, which has neither. Its GL20 draws nothing: it hands out new
 * object ids, reports shaders and programs as compiled and linked, and answers 0, false or null
 * to everything else. The screen has the given size; frame times are the headless backend's.
 */
public class HeadlessDevice {
    private static int nextId = 1;

    public static void install(final int width, final int height) {
        GdxNativesLoader.load();
        final Graphics timing = Gdx.graphics;
        final GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
                (proxy, method, args) -> gl(method.getName(), method.getReturnType(), args));
        Gdx.graphics = new MockGraphics() {
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public int getBackBufferWidth() { return width; }
            @Override public int getBackBufferHeight() { return height; }
            @Override public GL20 getGL20() { return gl; }
            @Override public float getDeltaTime() { return timing != null ? timing.getDeltaTime() : super.getDeltaTime(); }
            @Override public long getFrameId() { return timing != null ? timing.getFrameId() : super.getFrameId(); }
        };
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        if (Gdx.files == null) Gdx.files = new HeadlessFiles();
    }

    private static synchronized Object gl(String name, Class<?> type, Object[] args) {
        if (name.startsWith("glGen") || name.startsWith("glCreate")) {
            if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                IntBuffer ids = (IntBuffer) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) ids.put(ids.position() + i, nextId++);
                return null;
            }
            if (type == int.class) return nextId++;
        }
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            int pname = (Integer) args[1];
            ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }
        if (type == int.class) return 0;
        if (type == boolean.class) return false;
        if (type == float.class) return 0f;
        return null;
    }

    /** Runs the listener on the headless backend, on its own thread, with install() done before create(). */
    public static HeadlessApplication start(final ApplicationListener listener, final int width, final int height) {
        return new HeadlessApplication(new ApplicationListener() {
            @Override
            public void create() {
                install(width, height);
                listener.create();
                listener.resize(width, height);
            }
            @Override public void resize(int w, int h) { listener.resize(w, h); }
            @Override public void render() { listener.render(); }
            @Override public void pause() { listener.pause(); }
            @Override public void resume() { listener.resume(); }
            @Override public void dispose() { listener.dispose(); }
        }, new HeadlessApplicationConfiguration());
    }
}
