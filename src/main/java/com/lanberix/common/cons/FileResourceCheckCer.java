package com.lanberix.common.cons;

/**
 * app资源文件被篡改检测标志
 */
public class FileResourceCheckCer {
}
