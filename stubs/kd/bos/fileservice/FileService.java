/* Stand-in for the host platform, not the host's code: a file store keeping files under a temp dir by their path. */
package kd.bos.fileservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class FileService {

    private final Path root;

    FileService() {
        try {
            root = Files.createTempDirectory("filestore-");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stores the stream at the item's path (replacing a file there) and returns that path. */
    public String upload(FileItem item) {
        Path file = resolve(item.getPath());
        try (InputStream in = item.getInputStream()) {
            Files.createDirectories(file.getParent());
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return item.getPath();
    }

    /** The stored file; fails when nothing is stored at that path. */
    public InputStream getInputStream(String path) {
        try {
            return Files.newInputStream(resolve(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path resolve(String path) {
        return root.resolve(path.replaceFirst("^/+", ""));
    }
}
