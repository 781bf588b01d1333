package com.torlaren.global.utils.excel;

import java.lang.reflect.RecordComponent;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns export rows into values the jxls expression language reads: a record becomes a map of its
 * components (JEXL knows getters and map keys, not record accessors), so a template cell
 * ${r.name} works for records, beans and maps alike. Dates become text, so they need no cell
 * format in the template.
 */
public class ExcelDataGenerator {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ExcelDataGenerator() {
    }

    public static Object toTemplateValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Record record) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (RecordComponent component : record.getClass().getRecordComponents()) {
                try {
                    component.getAccessor().setAccessible(true);
                    map.put(component.getName(), toTemplateValue(component.getAccessor().invoke(record)));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("엑셀 데이터 변환 실패: " + component.getName(), e);
                }
            }
            return map;
        }
        if (value instanceof Collection<?> collection) {
            return collection.stream().map(ExcelDataGenerator::toTemplateValue).toList();
        }
        if (value instanceof LocalDateTime dateTime) {
            return dateTime.format(DATE_TIME);
        }
        if (value instanceof LocalDate date) {
            return date.toString();
        }
        return value;
    }

    /**
     * Converts every list in the map; other values pass unchanged.
     */
    public static Map<String, Object> toTemplateData(Map<String, Object> excelData) {
        Map<String, Object> converted = new LinkedHashMap<>();
        excelData.forEach((key, value) -> converted.put(key, value instanceof Collection<?> ? toTemplateValue(value) : value));
        return converted;
    }
}
