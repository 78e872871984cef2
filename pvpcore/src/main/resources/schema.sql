CREATE TABLE IF NOT EXISTS pvpcore_players (uuid uuid PRIMARY KEY, admin boolean, kits text);
CREATE TABLE IF NOT EXISTS pvpcore_kits (id serial PRIMARY KEY, name text UNIQUE, content text);
CREATE TABLE IF NOT EXISTS pvpcore_duel_requests (player uuid, enemy uuid, timestamp bigint, kit text, ft int);
CREATE TABLE IF NOT EXISTS pvpcore_duels (player uuid, enemy uuid, ft int, kit text, started bigint);
CREATE TABLE IF NOT EXISTS pvpcore_duel_logs (player uuid, enemy uuid, ft int, kit text, winner uuid);
CREATE TABLE IF NOT EXISTS pvpcore_connect (player uuid, key text, timestamp bigint);
