/*
 * Builds a fresh set of Universal Image Loader display options on each call, caching images in
 * memory and on disk.
 */
package com.example.uil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader 的显示参数
 */
public class UILMethod {

	/** 内存和磁盘缓存 */
	public static DisplayImageOptions displayImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}
