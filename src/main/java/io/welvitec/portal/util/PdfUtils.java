package io.welvitec.portal.util;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.springframework.stereotype.Component;
import org.springframework.web.util.HtmlUtils;

/*
 * 설명 : PDF 파일 관련 유틸
 */
@Component("pdfUtils")
public class PdfUtils {
	
	/**
     * 입력받은 텍스트를 쓰는 메소드
     * 
     * @param contentStream
     * @param font
     * @param fontSize
     * @param left
     * @param bottom
     * @param text
     * @throws IOException
     */
    public void drawText(PDPageContentStream contentStream, PDFont font, int fontSize, float left, float bottom, String text) throws IOException {
    	// Coordinates are PDF points from the page's lower-left corner. Each beginText needs its
    	// endText before other drawing such as drawLine. Standard fonts like Helvetica cannot
    	// encode every character, and showText throws for those it cannot.
    	contentStream.beginText();
        contentStream.setFont( font, fontSize );
        contentStream.newLineAtOffset(left, bottom);
        contentStream.showText(text);
        contentStream.endText();
    }

    /**
     * 입력받은 PoinT 2점사이에 선그리는 메소드
     * 
     * @param contentStream
     * @param xStart
     * @param yStart
     * @param xEnd
     * @param yEnd
     * @throws IOException
     */
    public void drawLine(PDPageContentStream contentStream, float xStart, float yStart, float xEnd, float yEnd) throws IOException {
    	contentStream.moveTo(xStart, yStart);
        contentStream.lineTo(xEnd, yEnd);
        contentStream.stroke();
    }

    /**
     * pdf에 바둑판 표그리기..
     * 
     * @param page
     * @param contentStream
     * @param y
     * @param margin
     * @param content
     * @throws IOException
     */
    public void drawTable(PDPage page, PDPageContentStream contentStream, float y, float margin, String[][] content) throws IOException {
    	// content needs at least one row, and every row needs at least as many cells as the first,
    	// since the column count comes from content[0]. y is the top edge, and the table grows
    	// downward.
    	float rowHeight = 20f; 
        float cellMargin=5f;
        int rows = content.length;
        int cols = content[0].length;
        // Example: page width 612 and margin 50 give 512 wide. Four columns are 128 each, and
        // three rows are 60 high.
        float tableWidth = page.getMediaBox().getWidth()-(2*margin);
        float tableHeight = rowHeight * rows;

        float colWidth = tableWidth/cols;

        // 수평선 그리기.
        float nexty = y;
        // rows + 1 lines close the bottom edge. The cols + 1 vertical lines below close the right
        // edge in the same way.
        for (int i = 0; i <= rows; i++) {
            drawLine(contentStream, margin, nexty, margin + tableWidth, nexty);
            nexty-= rowHeight;
        }

        // 수직선 그리기.
        float nextx = margin;
        for (int i=0; i<=cols; i++){
            drawLine(contentStream, nextx, y, nextx, y-tableHeight);
            nextx += colWidth;
        }
        
        // 셀에 대한 텍스트 추가
        float textx = margin + cellMargin;
        // The baseline sits 15 below each row's top line and 5 right of the cell's left edge. Text
        // is neither wrapped nor clipped to colWidth.
        float texty = y -15;
        for(int i = 0; i < rows; i++){
            for(int j = 0 ; j < cols; j++){
                String text = content[i][j];
                drawText(contentStream, PDType1Font.HELVETICA_BOLD, 12, textx , texty, text);
                textx += colWidth;
            }
            texty -=  rowHeight;
            textx = margin + cellMargin;
        }
    }
    
    /**
     * Map 의 값들을 XML 문자열로 변환
     * 
     * @param rmap
     * @return XML 문자열
     */
    public String setBindingParamToXmlString(Map<String, Object> rmap) {
    	// Only String, List and Map values are written, and null or other types are skipped. Keys
    	// become element names, values are XML-escaped (null as "null"), and order follows the map's
    	// iteration.
    	StringBuffer sb = new StringBuffer();
        // The "root" entry is itself a String, so it also appears as a child: {"root":"doc"}
        // yields <doc><root>doc</root></doc>.
        String root = Objects.toString(rmap.get("root"), "root");
        
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n");

    	sb.append("<" + root + ">                             \n");
        
        for(String key : rmap.keySet()){
        	Object value = rmap.get(key);
        	if (value instanceof java.lang.String) {
        		sb.append("<").append(key).append(">");		
        		sb.append(HtmlUtils.htmlEscape((String) value, "UTF-8"));
        		sb.append("</").append(key).append("> \n");	
        	} else if (value instanceof java.util.List) {
        		// Each map in the list becomes its own element named by the key, with one child
        		// per entry.
        		List<Map<String,String>> list = (List<Map<String,String>>)value;
        		for (Map<String,String> map : list) {
	        		sb.append("<").append(key).append(">  \n");	
	        		for(String detailkey : map.keySet()){
	                	sb.append("<").append(detailkey).append(">");		
	                	sb.append(HtmlUtils.htmlEscape(String.valueOf(map.get(detailkey)), "UTF-8"));
	                	sb.append("</").append(detailkey).append("> \n");	
	        		}
	        		sb.append("</").append(key).append("> \n");	
        		}
        	} else if (value instanceof java.util.Map) {
        		Map<String,String> map = (Map<String,String>)value;
        		sb.append("<").append(key).append(">  \n");	
        		for(String detailkey : map.keySet()){
                	sb.append("<").append(detailkey).append(">");		
                	sb.append(HtmlUtils.htmlEscape(String.valueOf(map.get(detailkey)), "UTF-8"));
                	sb.append("</").append(detailkey).append("> \n");	
        		}
        		sb.append("</").append(key).append("> \n");	
        	}
        }
        sb.append("</" + root + ">                                \n");
        return sb.toString();
    }
}
