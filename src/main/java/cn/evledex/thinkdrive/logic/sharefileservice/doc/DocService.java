/*
 * Walks a folder tree depth-first and collects a DocInfo (name, path, size) for each file whose
 * extension is one of seven document types, skipping any entry named .thumbnails.
 */
package cn.evledex.thinkdrive.logic.sharefileservice.doc;

import cn.evledex.thinkdrive.logic.model.DocInfo;
import cn.evledex.thinkdrive.service.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocService {

	/**
	 * Each call returns a new list; a folder's documents are added after those found before it.
	 */
	public static List<DocInfo> searchFile(File f) {
		List<DocInfo> infoList = new ArrayList<DocInfo>();
		File[] files = f.listFiles();
		String str = "";
		String s = "";
		int i = 0;
		// listFiles gives null when f is not a folder or cannot be read, so the result is then an
		// empty list.
		if (files != null) {
			for (File file : files) {
				s = file.getAbsolutePath();
				str = "";
				// The extension is whatever follows the last dot of the absolute path: for
				// /sd/Report.PDF, i lands on the dot, i++ moves past it and str becomes PDF, which
				// then matches ignoring case.
				i = s.lastIndexOf(".");
				if (!file.getName().equals(".thumbnails")) {
					if (file.isDirectory()) {
						infoList.addAll(searchFile(file));
					} else {
						if (i != -1) {
							i++;
							str = s.substring(i, s.length());
						}
						if (str.equalsIgnoreCase("pdf")
								|| str.equalsIgnoreCase("ppt")
								|| str.equalsIgnoreCase("xls")
								|| str.equalsIgnoreCase("doc")
								|| str.equalsIgnoreCase("et")
								|| str.equalsIgnoreCase("wpd")
								|| str.equalsIgnoreCase("rtf")) {
							DocInfo docInfo = new DocInfo();
							docInfo.setDocName(file.getName());
							docInfo.setDocPath(file.getPath());
							docInfo.setDocSize(FileUtil.getFileSize(file));
							infoList.add(docInfo);
						}
					}
				}
			}
		}
		return infoList;
	}
}
