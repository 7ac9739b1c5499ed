/*
 * Puts files into the attachment file store and binds them to a bill's attachment panel. Each
 * upload gets its own relative path, so files with the same name never overwrite each other.
 */
package kd.swc.hcss.business.helper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.servicehelper.AttachmentServiceHelper;

/**
 * 文件上传工具
 */
public class FileHelper {

    /**
     * 生成文件上传的相对路径
     *
     * @param fileName 文件名
     * @return 相对路径
     */
    public static String getUploadFileRelativePatch(String fileName) {
        return "hcss/incomeproof/" + UUID.randomUUID() + "/" + fileName;
    }

    /**
     * 上传文件并返回地址
     *
     * @param in 文件流
     * @param fileName 文件名
     * @param path 相对路径
     * @return 文件地址
     */
    public static String uploadFileGetUrl(InputStream in, String fileName, String path) {
        return FileServiceFactory.getAttachmentFileService().upload(new FileItem(fileName, path, in));
    }

    /**
     * 组装附件面板上传参数
     *
     * @param formId 表单id
     * @param panelKey 附件面板key
     * @param fileName 文件名
     * @param url 文件地址
     * @param size 文件大小
     * @param billId 单据id
     * @return 附件参数
     */
    public static Map<String, Object> getUploadAttachemntParam(String formId, String panelKey, String fileName,
        String url, int size, Long billId) {
        Map<String, Object> param = new HashMap<>(16);
        param.put("name", fileName);
        param.put("url", url);
        param.put("size", size);
        param.put("uid", formId + "-" + panelKey + "-" + billId + "-" + UUID.randomUUID());
        return param;
    }

    /**
     * 将附件绑定到单据的附件面板
     *
     * @param formId 表单id
     * @param panelKey 附件面板key
     * @param billId 单据id
     * @param list 附件参数
     */
    public static void uploadAttachemnts(String formId, String panelKey, Long billId, List<Map<String, Object>> list) {
        AttachmentServiceHelper.upload(formId, billId, panelKey, list);
    }
}
