// Stand-in for the rule engine (not rebuilt): a rule base whose source is kept in a file; until text is set it is read from there.
package com.quarilix.engines.rules;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class NdFileRuleBaseResource extends NdRuleBaseResource {

    @Override
    public String getText() {
        String text = super.getText();
        if (text == null && getLocation() != null && new File(getLocation()).isFile()) {
            try {
                text = new String(Files.readAllBytes(new File(getLocation()).toPath()), StandardCharsets.UTF_8);
                setText(text);
            } catch (IOException e) {
                throw new NdResourceException(e.getMessage());
            }
        }
        return text;
    }
}
