/*
 * Exposes one public, reassignable image file path with a fixed default, plus two constant codes.
 */
package com.zalnolia.tools.f.device;

/**
 * 图片存放路径配置
 * 
 *
 */
public class ImagePathConfig {

	final String codeOne;
	final String codeTwo;
	public String imagePath = "/sdcard/emppic/img.jpg";

	public ImagePathConfig() {
		codeOne = "1";
		codeTwo = "2";
	}
	
}
