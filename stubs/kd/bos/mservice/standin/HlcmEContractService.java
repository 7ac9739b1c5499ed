/* Stand-in for the host platform, not the host's code: stands in for the hlcm module's electronic-contract service (IEContractService); keeps contracts in memory and serves the signed file at a file: URL. */
package kd.bos.mservice.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.db.DB;
import kd.bos.fileservice.FileServiceFactory;
import kd.hr.hbp.common.model.econtract.ContractView;
import kd.hr.hbp.common.model.econtract.SignReqParam;
import kd.hr.hbp.common.model.econtract.SignRespParam;

public class HlcmEContractService {

    private static final Map<String, SignReqParam> CONTRACTS = new ConcurrentHashMap<>();
    private static final Map<String, Path> SIGNED = new ConcurrentHashMap<>();

    /** Starts a contract for the uploaded file; needs a legal entity and the file in the file store. */
    public SignRespParam toSign(SignReqParam req) {
        if (req.getLawEntityId() == null || req.getLawEntityId() == 0L) {
            return reply(false, "No legal entity given.", null);
        }
        try {
            read(req.getFilePath());
        } catch (RuntimeException e) {
            return reply(false, "No file at " + req.getFilePath() + ".", null);
        }
        String contractNo = "EC" + DB.genLongId("hlcm_contract");
        CONTRACTS.put(contractNo, req);
        return reply(true, null, contractNo);
    }

    /** Sends a known contract again, under the same number. */
    public SignRespParam signNew(SignReqParam req, String contractNo) {
        if (contractNo == null || !CONTRACTS.containsKey(contractNo)) {
            return reply(false, "Unknown contract " + contractNo + ".", null);
        }
        return reply(true, null, contractNo);
    }

    /** Preview and download data of a signed contract. */
    public SignRespParam getPrevAndDownNew(SignReqParam req, String contractNo) {
        Path signed = contractNo == null ? null : SIGNED.get(contractNo);
        if (signed == null) {
            return reply(false, "Contract " + contractNo + " is not signed.", contractNo);
        }
        SignRespParam resp = reply(true, null, contractNo);
        ContractView view = new ContractView();
        view.setDownloadUrl(signed.toUri().toString());
        resp.setSealInfo(view);
        return resp;
    }

    /** Host part: the signer signs the contract; the signed file is the uploaded file plus a signed marker. */
    public static void sign(String contractNo) {
        SignReqParam req = CONTRACTS.get(contractNo);
        if (req == null) {
            throw new IllegalArgumentException("Unknown contract " + contractNo);
        }
        try {
            Path file = Files.createTempFile(contractNo + "-", "-signed");
            Files.write(file, read(req.getFilePath()));
            Files.writeString(file, "\n[signed, contract " + contractNo + "]\n", StandardOpenOption.APPEND);
            SIGNED.put(contractNo, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] read(String path) {
        try (InputStream in = FileServiceFactory.getAttachmentFileService().getInputStream(path)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static SignRespParam reply(boolean success, String message, String contractNo) {
        SignRespParam resp = new SignRespParam();
        resp.setSuccess(success);
        resp.setMessage(message);
        resp.setContractNo(contractNo);
        return resp;
    }
}
