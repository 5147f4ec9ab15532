package com.quarilix.template.metaphor.util.text;

public class TextParams {
}
