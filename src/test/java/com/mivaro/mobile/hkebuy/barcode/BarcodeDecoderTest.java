/*
 * Writes black-and-white PNG pictures into a JUnit temporary folder, then checks that
 * BarcodeDecoder reads a QR code from a file path and returns null for a picture with no code or
 * for a missing file. It also checks that BarcodeChecker accepts only digit strings of a
 * product-code length whose last digit is the check digit. The picture helper serves the decoding
 * tests; the checker test needs no files.
 */
package com.mivaro.mobile.hkebuy.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivaro.mobile.hkebuy.barcode.analysis.BarcodeChecker;
import com.mivaro.mobile.hkebuy.barcode.decoding.BarcodeDecoder;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A code in a picture from the album is read; product barcodes are told from other text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeDecoderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Draws the matrix pixel by pixel, with set modules black and the rest white. A null matrix
     * gives a plain white 200 by 200 square. The side comes from the width alone, which suits the
     * square matrices QRCodeWriter returns.
     */
    private File picture(BitMatrix matrix, String name) throws Exception {
        int size = matrix == null ? 200 : matrix.getWidth();
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = folder.newFile(name);
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void readsTheQrCodeOfAnAlbumPicture() throws Exception {
        String text = "http://m.acmeshop.example/product/000000000123456789.html";
        File file = picture(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300), "qr.png");

        Result result = new BarcodeDecoder().decode(file.getAbsolutePath());

        assertEquals(text, result.getText());
        assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());
    }

    @Test
    public void aPictureWithoutCodeOrNoPictureGivesNothing() throws Exception {
        // A white picture and a path to a file that was never written both give null rather than
        // an exception.
        assertNull(new BarcodeDecoder().decode(picture(null, "blank.png").getAbsolutePath()));
        assertNull(new BarcodeDecoder().decode(new File(folder.getRoot(), "missing.png").getAbsolutePath()));
    }

    @Test
    public void productBarcodesNeedDigitsLengthAndCheckDigit() {
        // 6901234567892 ends in its EAN-13 check digit: weights 1,3,1,3… on the first twelve
        // digits sum to 128, and 10 − 8 = 2, so the same digits ending in 3 below are rejected.
        assertTrue(BarcodeChecker.isValidBarcode("6901234567892"));
        // Surrounding spaces are tolerated; these eight digits carry their check digit 4 (weights
        // 3,1,… give 86, and 10 − 6 = 4).
        assertTrue(BarcodeChecker.isValidBarcode(" 96385074 "));
        assertFalse(BarcodeChecker.isValidBarcode("6901234567893"));
        assertFalse(BarcodeChecker.isValidBarcode("69012345678A2"));
        assertFalse(BarcodeChecker.isValidBarcode("123456"));
        assertFalse(BarcodeChecker.isValidBarcode(null));
    }
}
