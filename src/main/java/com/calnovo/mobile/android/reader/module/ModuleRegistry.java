package com.calnovo.mobile.android.reader.module;

import android.content.res.Resources;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.modules.imageloader.PageSink;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * Module registry.
 *
 */
public final class ModuleRegistry
{
	private static ModuleRegistry instance = null;
	/**
	 * Maps a module type Class to a List of its modules, in the order they are listed in the file.
	 */
	private static Map modules = null;

	/**
	 * Ctor.
	 */
	private ModuleRegistry()
	{
		try
		{
			// modules is assigned only here, so the static getters need getInstance to have run at
			// least once first.
			modules = new HashMap();;

			// Read the list of all available modules.
			Resources resources = App.getContext().getResources();
			String modulesAssetFile = resources.getString(R.string.available_modules_filename);
			InputStream is = resources.getAssets().open(modulesAssetFile);
			Scanner scanner = new Scanner(is);
			try
			{
			// The file holds one fully qualified class name per line, and blank lines are skipped.
			// Each class needs a public no-arg constructor.
			while (scanner.hasNextLine())
			{
				String moduleClassName = scanner.nextLine();
				if (moduleClassName.length() > 0)
				{
					Class moduleClass = Class.forName(moduleClassName);
					Module module = (Module) moduleClass.newInstance();
					Class moduleType = module.getModuleType();
					List moduleList = (List) modules.get(moduleType);
					if (moduleList == null)
					{
						moduleList = new ArrayList();
						modules.put(moduleType, moduleList);
					}
					moduleList.add(module);
				}
			}
			}
			finally
			{
				scanner.close();
			}

			// Make the normal image loader module the first image loader,
			// replacing whatever was registered first.
			List imageLoaders = (List) modules.get(PageSink.class);
			// This overwrites element 0 of the PageSink list, so the first listed loader is
			// dropped, not shifted down. With no PageSink list, the new list is keyed by this
			// module's own getModuleType().
			Module module = (Module) Class.forName("com.calnovo.mobile.android.reader.modules.imageloader.normal.NormalImageLoaderModule").newInstance();
			if (imageLoaders == null)
			{
				List moduleList = new ArrayList();
				modules.put(module.getModuleType(), moduleList);
				moduleList.add(module);
			}
			else
			{
				imageLoaders.set(0, module);
			}
		}
		catch (final FileNotFoundException e)
		{
			// Any failure aborts construction, so instance stays null and the next getInstance
			// call tries again.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		catch (final ClassNotFoundException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		catch (final InstantiationException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		catch (final IllegalAccessException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		catch (final IOException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Get the singleton instance.
	 *
	 * @return The registry.
	 */
	public static ModuleRegistry getInstance()
	{
		if (instance == null)
		{
			instance = new ModuleRegistry();
		}

		return instance;
	}


	/**
	 * Get the modules with a certain type.
	 *
	 * @param moduleType Desired type.
	 * @return List of the modules, or null if none could be found for the desired type.
	 */
	public static List getModules(Class moduleType)
	{
		// Returns a fresh list on every call. Each entry must implement DimensionModule or the
		// cast throws.
		List modulesWithType = (List) modules.get(moduleType);
		List results = null;

		if (modulesWithType != null)
		{
			results = new ArrayList();
			for (Object moduleWithType: modulesWithType)
			{
				results.add((DimensionModule) moduleWithType);
			}
		}

		return results;
	}


	/**
	 * Get the modules of the first registered type that is assignable
	 * from the given type.
	 *
	 * @param moduleType Module type that must be assignable from.
	 * @return List of modules, or null if none are assignable.
	 */
	public static List getModulesAssignableTo(Class moduleType)
	{
		List results = null;
		// HashMap iteration order is unspecified, so when several registered types are assignable
		// from moduleType, which one is used is not fixed. Its entries must implement
		// ModuleProcessor.
		Set modulesForType = modules.entrySet();
		for (Iterator iterator = modulesForType.iterator(); iterator.hasNext(); )
		{
			Map.Entry sinksForType = (Map.Entry) iterator.next();
			if (((Class) sinksForType.getKey()).isAssignableFrom(moduleType))
			{
				results = new ArrayList();
				List moduleList = (List) sinksForType.getValue();
				for (Object obj: moduleList)
				{
					results.add((ModuleProcessor) obj);
				}
				break;
			}
		}

		return results;
	}
}
