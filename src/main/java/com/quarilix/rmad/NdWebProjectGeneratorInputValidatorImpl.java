package com.quarilix.rmad;

public class NdWebProjectGeneratorInputValidatorImpl {
}
