// Stand-in for CombatTagPlus' TagManager: the tag of each player by UUID.
package net.minelink.ctplus;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TagManager {
    private final Map<UUID, Tag> tags = new HashMap<>();

    void tag(UUID id, long expireTime) {
        tags.put(id, new Tag(expireTime));
    }

    public boolean isTagged(UUID id) {
        Tag tag = tags.get(id);
        return tag != null && tag.getExpireTime() > System.currentTimeMillis();
    }

    public Tag getTag(UUID id) {
        return tags.get(id);
    }
}
