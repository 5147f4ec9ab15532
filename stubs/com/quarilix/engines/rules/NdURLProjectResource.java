// Stand-in for the rule engine's NdURLProjectResource (not rebuilt): a project file named by a
// file URL, read and saved as at its file location; a project at another kind of URL cannot be
// had here.
package com.quarilix.engines.rules;

public class NdURLProjectResource extends com.quarilix.engines.rules.NdFileProjectResource {
    public NdURLProjectResource() {
    }

    public NdURLProjectResource(String url) {
        super(path(url));
    }

    private static String path(String url) {
        try {
            return new java.io.File(new java.net.URL(url).toURI()).getPath();
        } catch (java.net.MalformedURLException | java.net.URISyntaxException | IllegalArgumentException e) {
            throw new NdResourceException(e);
        }
    }
}
