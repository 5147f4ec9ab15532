/*
 * Turns schema elements into icon files on disk: for each element whose content type has an
 * overlay name, it fetches the category image and the overlay image, composites them in the order
 * the overlay variant picks, recolors the result when the content type is 3, and writes it as a
 * .gif in the vault directory. Subclasses supply the GIF encoding through toGifBytes, which
 * readSchemaElements calls once per written icon, and the returned vector lists the written file
 * paths in element order.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevRepositoryItemSupport;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.template.repository.NdRomSchemaElement;
import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.ui.util.NdOverlayIcon;
import com.quarilix.util.NdIOUtil;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Generates icon images for schema element types.
 */
public abstract class IconImageGenerator implements SchemaElementReader {
	/**
	 * Returns a vector of paths to generated icon image files.
	 */
	@Override
	public Vector readSchemaElements(String fileVaultPath,
			NdRomSchemaElement[] elements) throws IOException {
		// Gets one path per written file; an element whose content type has no overlay adds
		// nothing, and two elements with the same label and overlay write the same file twice and
		// add its path twice.
		Vector results = new Vector();
		// Ensures a trailing separator so the file title can be appended directly, e.g. "vault"
		// becomes "vault/" on a Unix-style file system.
		if (!fileVaultPath.endsWith(File.separator))
			fileVaultPath += File.separator;

		// A null array is treated like an empty one and yields an empty vector.
		for (int i = 0; ((elements != null) && (i < elements.length)); ++i) {
			int type = elements[i].getSchemaElementInfo().getType();
			int subType = elements[i].getSchemaElementInfo().getSubType();
			int contentType = elements[i].getSchemaElementInfo()
					.getContentType();

			String overlay = NdDevRepositoryItemSupport
					.getOverlayName(contentType);
			if (overlay != null) {
				int overlayPosition = NdDevRepositoryItemSupport
						.getOverlayVariant(contentType);
				String itemLabel = NdDevRepositoryItemSupport.getItemLabel(
						type, subType, contentType);

				// Label and overlay are joined with no separator, so label "A" with overlay "B" is
				// saved as "AB.gif".
				String imageFileTitle = itemLabel + overlay;

				Image schemaCategoryImg = NdDevImage.getImage(itemLabel);
				Image overlayImg = NdDevImage.getImage(overlay);

				// Position 1 draws the overlay on top of the category image;
				// otherwise the category image is drawn on top of the overlay.
				Image iconImage = null;
				if (overlayPosition == 1) {
					iconImage = NdOverlayIcon.createOverlaidImage(
							schemaCategoryImg, overlayImg,
							4,
							3);
				} else {
					iconImage = NdOverlayIcon.createOverlaidImage(overlayImg,
							schemaCategoryImg, 4,
							3);
				}

				if (contentType == 3) {
					iconImage = NdImageMaker.createRGBFilteredImage(iconImage,
							RuleResourceBase.textBackground,
							RuleResourceBase.deepBlue);
				}

				String achivePath = fileVaultPath + imageFileTitle + ".gif";
				// An IOException from encoding or saving leaves the loop at once, so icons already
				// saved stay on disk but no vector of their paths is returned.
				NdIOUtil.saveFile(achivePath, toGifBytes(iconImage));
				results.addElement(achivePath);
			}
		}

		return results;
	}

	protected abstract byte[] toGifBytes(Image img) throws IOException;
}
