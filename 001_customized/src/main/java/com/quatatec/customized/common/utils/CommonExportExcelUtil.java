/*
 * Reads an already loaded POI workbook. Each non-null row is handed to a callback as an array
 * holding the text of each cell as Excel would display it.
 */
package com.quatatec.customized.common.utils;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import java.util.function.Consumer;

/**
 * 读取导入的 Excel：每行的单元格以文本交给回调
 */
public class CommonExportExcelUtil {

    private final Workbook workbook;

    private final DataFormatter formatter = new DataFormatter();

    public CommonExportExcelUtil(Workbook workbook) {
        this.workbook = workbook;
    }

    public int getNumberOfSheets() {
        return workbook.getNumberOfSheets();
    }

    /** 第一个 sheet 的最后一行行号 */
    public int getLastRowNum() {
        // Returns a zero-based row index, so a sheet with a header row and three data rows gives
        // 3.
        return workbook.getSheetAt(0).getLastRowNum();
    }

    /**
     * 读取 sheetIndex 页从 startRow 行起、startCol 到 endCol 列（含）的内容，空行跳过
     */
    public void read(int startRow, int startCol, int endCol, int sheetIndex, Consumer<Object[]> rowConsumer) {
        Sheet sheet = workbook.getSheetAt(sheetIndex);
        // The bound is inclusive because getLastRowNum is an index, not a count.
        for (int r = startRow; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            if (row == null) {
                continue;
            }
            // The array length is the inclusive column span, so startCol 1 and endCol 4 gives four
            // values. A cell that doesn't exist formats as an empty string.
            Object[] values = new Object[endCol - startCol + 1];
            for (int c = startCol; c <= endCol; c++) {
                values[c - startCol] = formatter.formatCellValue(row.getCell(c)).trim();
            }
            rowConsumer.accept(values);
        }
    }
}
