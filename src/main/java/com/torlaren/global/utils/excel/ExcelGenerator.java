/*
 * Builds an in-memory workbook stream from a template stream. The two-argument form converts the
 * data with ExcelDataGenerator.toTemplateData, puts each entry in a jxls Context and lets jxls
 * fill the template. The one-argument form copies the template bytes unchanged. Both close the
 * given stream. Both log, then throw Custom404Exception, when the stream is null or reading it
 * fails.
 */
package com.torlaren.global.utils.excel;

import com.torlaren.global.error.exception.Custom404Exception;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.jxls.common.Context;
import org.jxls.util.JxlsHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelGenerator {
    private static final Logger log = LoggerFactory.getLogger(ExcelGenerator.class);

    public static ByteArrayInputStream getFormedExcelData(InputStream templateInputStream, Map<String, Object> excelData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        if (templateInputStream != null) {
            // Try-with-resources closes the buffered wrapper, which also closes the caller's
            // stream.
            try (InputStream is = new BufferedInputStream(templateInputStream)) {

                try {
                    Context context = new Context();
                    // Each map key becomes a template variable name, so a cell such as ${key}
                    // reads the converted value.
                    for (Map.Entry<String, Object> entry : ExcelDataGenerator.toTemplateData(excelData).entrySet()) {
                        context.putVar(entry.getKey(), entry.getValue());
                    }
                    // Any failure here, including an IOException, is wrapped as a
                    // RuntimeException. It therefore reaches the caller instead of becoming
                    // Custom404Exception.
                    JxlsHelper.getInstance().processTemplate(is, out, context);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

                return new ByteArrayInputStream(out.toByteArray());

            } catch (IOException e) {
                log.error("엑셀 양식 로드 실패", e);
                throw new Custom404Exception("엑셀 양식 로드 실패");
            }
        } else {
            log.error("엑셀 양식 파일이 존재하지 않습니다.");
            throw new Custom404Exception("엑셀 양식 로드 실패");
        }
    }

    public static ByteArrayInputStream getFormedExcelData(InputStream templateInputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        if (templateInputStream != null) {
            try (InputStream is = new BufferedInputStream(templateInputStream)) {
                // Copies 1024 bytes at a time until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return new ByteArrayInputStream(out.toByteArray());

            } catch (IOException e) {
                log.error("엑셀 양식 로드 실패", e);
                throw new Custom404Exception("엑셀 양식 로드 실패");
            }
        } else {
            log.error("엑셀 양식 파일이 존재하지 않습니다.");
            throw new Custom404Exception("엑셀 양식 로드 실패");
        }
    }
}
