/*
 * Supplies one multipart file part whose bytes are a range of a local file, so an upload can send
 * either the rest of a file or a single block. The length is worked out here from the offset and
 * block size. The actual bytes are written by the UploadHttpResponseHandler passed in.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.manager;

import cn.evledex.thinkdrive.service.net.http.asynchttp.UploadHttpResponseHandler;
import org.apache.http.entity.mime.content.AbstractContentBody;

import java.io.File;
import java.io.OutputStream;

/**
 * <p>
 * 上传分块BODY
 * </p>
 *
 */
public class BlockStreamBody extends AbstractContentBody {

    private File file = null; // 上传文件
    private long startOffset = 0; // 上传分块起始点
    /**
     * Taken once from file.length() in the constructor, so getContentLength does not see a later
     * change to the file size.
     */
    private long totalSize = 0;

    private UploadHttpResponseHandler uploadHttpResponseHandler = null;

    /**
     * 分块大小，不为-1时只上传文件的一块
     */
    private long blockSize = -1;

    /**
     * {@inheritDoc}
     */
    public BlockStreamBody(final String contentType) {
        super(contentType);
    }

    /**
     * Creates a new BlockStreamBody.
     *
     * @param uploadHttpResponseHandler 负责写出数据的上传处理器
     * @param file                      上传文件
     * @param startOffset               上传分块起始点
     * @param blockSize                 分块大小，-1表示上传起始点之后的全部内容
     */
    public BlockStreamBody(final UploadHttpResponseHandler uploadHttpResponseHandler, final File file,
                           final long startOffset, final long blockSize) {
        this("application/octet-stream");
        this.file = file;
        this.startOffset = startOffset;
        this.totalSize = file.length();
        this.uploadHttpResponseHandler = uploadHttpResponseHandler;
        this.blockSize = blockSize;
    }

    @Override
    public String getFilename() {
        return (null != file) ? file.getName() : null;
    }

    @Override
    public void writeTo(final OutputStream out) {
        // A body built with only a content type has no handler, so writeTo writes nothing for it.
        if (null != uploadHttpResponseHandler) {
            uploadHttpResponseHandler.writeTo(out, file, startOffset, blockSize);
        }
    }

    @Override
    public String getCharset() {
        return "UTF-8";
    }

    @Override
    public String getTransferEncoding() {
        return "binary";
    }

    @Override
    public long getContentLength() {
        // Example: for a 10,000-byte file at offset 4,000, blockSize -1 gives 6,000 and blockSize
        // 2,048 gives 2,048.
        if (blockSize == -1) {
            return totalSize - startOffset;
        }
        return blockSize;
    }

}
