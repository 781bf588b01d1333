package com.torlaren.global.utils.excel;

public class ExcelDataGenerator {
}
