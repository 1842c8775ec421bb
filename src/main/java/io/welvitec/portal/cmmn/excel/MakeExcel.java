/*
 * Fills a spreadsheet template kept under WEB-INF/excelTemplate with the values in a map, using
 * jXLS, and streams the result to the HTTP response as a file download. getFilename builds a
 * minute-precision timestamp, optionally prefixed, for use as a download name. download runs in a
 * fixed order: resolve the template path and extension, transform the template, set the response
 * headers, then write the workbook. The finally block closes the input stream, the output stream
 * and the workbook. Transform and write failures are logged and not rethrown.
 */
package io.welvitec.portal.cmmn.excel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jxls.exception.ParsePropertyException;
import net.sf.jxls.transformer.XLSTransformer;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Comment : 엑셀 메이커
 */
public class MakeExcel {
    static final Logger LOGGER = LoggerFactory.getLogger(MakeExcel.class);

    /**
     * The pattern is the date followed by the hour and minute (yyyyMMddHHmm). It has no seconds,
     * so calls in the same minute return the same string.
     */
    public String getFilename() {
        SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmm",
                Locale.getDefault(Locale.Category.FORMAT));
        return ft.format(new Date());
    }



    /**
     * The prefix is joined to the timestamp as it is; a null prefix becomes the text "null" in
     * front of the timestamp.
     */
    public String getFilename(String pre) {
        return pre + getFilename();
    }



    /**
     * filename and templateFile are passed without an extension, because one extension is chosen
     * below and appended to both. The beans map is changed in place, because the excel_file_ext
     * key is removed from it.
     */
    public void download(HttpServletRequest request,
            HttpServletResponse response, Map<String, Object> beans,
            String filename, String templateFile) {
        // Comment : 1. 경로 및 파일 네임 선언
        final String tempPath = request.getSession().getServletContext()
                .getRealPath(File.separator + "WEB-INF" + File.separator
                        + "excelTemplate");
        // The default extension applies when beans has no excel_file_ext entry, or when that entry
        // is null.
        String fileExt = ".xlsx";
        String downFileName = "";
        if (beans.get("excel_file_ext") != null) {
            // Worked example: excel_file_ext "XLS", filename "report" and templateFile "list" give
            // a download named "report.xls", read from the template excelTemplate/list.xls. The
            // key is then removed, so the transformer never receives it as a template value.
            fileExt = "." + beans.get("excel_file_ext").toString().toLowerCase();
            downFileName = filename + fileExt;
            beans.remove("excel_file_ext");
        } else {
            downFileName = filename + fileExt;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        Workbook downloadWorkBook = null;

        try {
            // Comment : 2. 엑셀 입력 준비
            inputStream = new BufferedInputStream(
                    new FileInputStream(tempPath + File.separatorChar
                            + templateFile + fileExt));

            // Comment : 3. 엑셀 템플릿에 beans 값 적용
            XLSTransformer transformer = new XLSTransformer();
            // jXLS reads the template stream and returns a new Workbook with the bean values
            // filled in. The workbook is closed in the finally block.
            downloadWorkBook = transformer.transformXLS(inputStream, beans);

            // Comment : 4. excel 파일 이름과 타입 지정

            response.setHeader("Content-Disposition", "attachment; filename=\""
                    + downFileName + "\"; filename*=UTF-8''"
                    + URLEncoder.encode(downFileName, "UTF-8"));
            // The content type is the same for .xls and .xlsx downloads. The header above gives
            // both a quoted plain filename and a UTF-8 percent-encoded filename* form, so
            // non-ASCII names can survive in the browser.
            response.setContentType("application/vnd.ms-excel;charset=UTF-8");
            response.setCharacterEncoding("UTF-8");

            // The headers are set before the output stream is obtained, because once the workbook
            // writes bytes to it the response is committed and later header changes have no
            // effect.
            outputStream = response.getOutputStream();

            // Comment : 4. excel 파일 아웃스트림 방식으로 다운로드
            downloadWorkBook.write(outputStream);
        } catch (ParsePropertyException ifex) {
            // These handlers only log the exception. The method returns normally, and the client
            // may get an empty or partial response.
            LOGGER.error("=================================================");
            LOGGER.error("Excel Download ParsePropertyException : "
                    + ifex.getMessage());
            LOGGER.error("=================================================");
        } catch (InvalidFormatException ifex) {
            LOGGER.error("=================================================");
            LOGGER.error("Excel Download InvalidFormatException : "
                    + ifex.getMessage());
            LOGGER.error("=================================================");
        } catch (IOException ioex) {
            LOGGER.error("=================================================");
            LOGGER.error("Excel Download InvalidFormatException : "
                    + ioex.getMessage());
            LOGGER.error("=================================================");
        } finally {
            // Comment : 5. 엑셀 파일 입력 종료
            if (inputStream != null) {
                // Each resource is closed inside its own try, so a failure closing one is logged
                // and the remaining closes still run.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOGGER.error(
                            "=================================================");
                    LOGGER.error(
                            "Excel Download inputStream Error \n File Name = "
                                    + downFileName);
                    LOGGER.error(
                            "=================================================");
                }
            }
            // Comment : 6. 아웃 스트림 종료
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LOGGER.error(
                            "=================================================");
                    LOGGER.error(
                            "Excel Download outputStream Error \n File Name = "
                                    + downFileName);
                    LOGGER.error(
                            "=================================================");
                }
            }
            // Comment : 7. 엑셀 워크북 종료
            if (downloadWorkBook != null) {
                try {
                    downloadWorkBook.close();
                } catch (IOException e) {
                    LOGGER.error(
                            "=================================================");
                    LOGGER.error(
                            "Excel Download downloadWorkBook Error \n File Name = "
                                    + downFileName);
                    LOGGER.error(
                            "=================================================");
                }
            }
        }
    }
}
