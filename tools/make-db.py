#!/usr/bin/env python3
# Builds the shipped database asset: python3 tools/make-db.py OUT_DIR -> OUT_DIR/database.db
# from tools/database.sql (schema) and tools/sites.sql (example sites and their user rows).
import os, sqlite3, sys
here = os.path.dirname(os.path.abspath(__file__))
out = os.path.join(sys.argv[1], "database.db")
os.makedirs(sys.argv[1], exist_ok=True)
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
for name in ("database.sql", "sites.sql"):
    with open(os.path.join(here, name)) as f:
        db.executescript(f.read())
db.commit()
db.execute("VACUUM")
db.close()
