package xyz.tortenia.sdk.update.provider;

import androidx.core.content.FileProvider;

/**
 * Shares the downloaded update APK with the installer (authority <package>.provider.ApkUpdateProvider).
 */
public class ApkUpdateProvider extends FileProvider {
}
