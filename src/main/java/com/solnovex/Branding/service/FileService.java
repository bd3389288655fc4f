package com.solnovex.Branding.service;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Set;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * The file store behind the image URLs: each file is kept at its remote path under the folder
 * named by the setting app.file-store.
 */
@Service
public class FileService {

	/** The file types that may be stored, named by the subtype of their content type: pictures, videos and PDFs. */
	private static final Set<String> ALLOWED_EXTENSIONS = Set.of("jpeg", "jpg", "png", "gif", "mp4", "pdf");

	@Value("${app.file-store}")
	private String storeFolder;

	public void upload(String remotePath, MultipartFile file) throws IOException {
		Path target = Path.of(storeFolder, remotePath);
		// Missing parent folders are created, and an existing file at that path is overwritten.
		Files.createDirectories(target.getParent());
		try (InputStream in = file.getInputStream()) {
			Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Whether a file of that content type may be stored; the callers name it by the type's subtype. */
	public boolean isAllowed(String contentType) {
		// Only the part after the last "/" is checked, so "image/png" gives "png". The check is
		// case-sensitive, and a suffix such as "; charset=..." does not match.
		return contentType != null && ALLOWED_EXTENSIONS.contains(contentType.substring(contentType.lastIndexOf("/") + 1));
	}

	public void delete(String remotePath) throws IOException {
		// Deleting a path that does not exist is not an error.
		Files.deleteIfExists(Path.of(storeFolder, remotePath));
	}
}
