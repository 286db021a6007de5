package com.example.https;

/**
 * The same download service, started on systems before Android 3.0.
 */
public class DownloadFileService23 extends DownloadFileService {
}
