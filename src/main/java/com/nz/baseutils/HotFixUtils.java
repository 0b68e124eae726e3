/*
 * Loads every regular file in the patch directory as a dex source through a DexClassLoader whose
 * parent is the app's loader. It then reaches by reflection into the DexPathList of both loaders.
 * The app loader's dexElements array is replaced with the patch elements followed by the app's own
 * elements. Class lookup walks that array in order, so a class present in a patch is found first;
 * classes that are already loaded keep their old definition. Reflection failures propagate as the
 * declared checked exceptions.
 */
package com.nz.baseutils;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Puts the dex elements of the patch files in getExternalFilesDir(null)/patch in front of the
 * app class loader's, so patched classes win from the next start on.
 */
public class HotFixUtils {

    public void doHotFix(Context context) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        File patchDir = new File(context.getExternalFilesDir(null), "patch");
        File[] files = patchDir.listFiles();
        // A missing directory (listFiles returns null) or an empty one leaves the class loader
        // untouched.
        if (files == null || files.length == 0) {
            return;
        }
        StringBuilder dexPath = new StringBuilder();
        for (File file : files) {
            if (file.isFile()) {
                // Paths are joined with File.pathSeparator, the list format DexClassLoader
                // expects; subdirectories are skipped.
                if (dexPath.length() > 0) {
                    dexPath.append(File.pathSeparator);
                }
                dexPath.append(file.getAbsolutePath());
            }
        }
        // A directory holding only subdirectories also leaves everything unchanged.
        if (dexPath.length() == 0) {
            return;
        }
        // Private directory for optimized dex output; from API 26 on, DexClassLoader ignores this
        // argument.
        File optDir = context.getDir("patch_opt", Context.MODE_PRIVATE);
        ClassLoader appLoader = context.getClassLoader();
        DexClassLoader patchLoader = new DexClassLoader(dexPath.toString(), optDir.getAbsolutePath(), null, appLoader);

        Object appPathList = getPathList(appLoader);
        Object patchPathList = getPathList(patchLoader);
        // The field is looked up once on the app path list's class and reused for the patch path
        // list, which has the same class.
        Field elementsField = appPathList.getClass().getDeclaredField("dexElements");
        elementsField.setAccessible(true);
        Object appElements = elementsField.get(appPathList);
        Object patchElements = elementsField.get(patchPathList);

        int patchLen = Array.getLength(patchElements);
        int appLen = Array.getLength(appElements);
        // The merged array has the runtime component type of the original; e.g. 1 patch element
        // and 3 app elements give length 4, with the patch at index 0.
        Object merged = Array.newInstance(appElements.getClass().getComponentType(), patchLen + appLen);
        for (int i = 0; i < patchLen; i++) {
            Array.set(merged, i, Array.get(patchElements, i));
        }
        for (int i = 0; i < appLen; i++) {
            Array.set(merged, patchLen + i, Array.get(appElements, i));
        }
        // Overwrites the field on the live path list, so later lookups through the app loader see
        // the patch first.
        elementsField.set(appPathList, merged);
    }

    private Object getPathList(ClassLoader loader) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        // pathList is declared in BaseDexClassLoader, not in subclasses such as PathClassLoader,
        // so the field is read from that class.
        Class<?> dexLoader = Class.forName("dalvik.system.BaseDexClassLoader");
        // A loader that is not a dex loader (e.g. on a JVM host) has no pathList: report it like any reflection failure.
        if (!dexLoader.isInstance(loader)) {
            throw new NoSuchFieldException("pathList (not a dex class loader: " + loader.getClass().getName() + ")");
        }
        Field pathListField = dexLoader.getDeclaredField("pathList");
        pathListField.setAccessible(true);
        return pathListField.get(loader);
    }
}
