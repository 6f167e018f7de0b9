/*
 * Holds the two arrays that CertificateManager.splitPuzzleData separates.
 */
package com.lanberix.common.encrypt;

public class CertificateInfo {

	/**
	 *  证书数据
	 */
	public byte[] certificateData;
	
	/**
	 *  证书散列值
	 */
	public byte[] macPuzzle;
	
	public CertificateInfo() {
		
	}
}
