// Small working replacement of Fetch 2 (no registry serves it): request priority.
package com.tonyodev.fetch2;

public enum Priority {
    LOW, NORMAL, HIGH
}
